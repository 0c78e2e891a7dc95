/*
 * Manages local Product rows: save, per-type delete and queries, plus initData, which seeds sample
 * products in a single transaction.
 */
package com.welvozo.fdg.manager;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.telnevan.frame.comn.model.Product;

import java.util.List;

public class ProductMgr {
	
	/**测试数据初始化**/
	public void initData(){
		// Seeding is skipped only when more than 100 rows exist; at 100 or fewer, another 100 rows
		// are added.
		int size = new Select().from(Product.class)
				.count();
		if(size > 100){
			return ;
		}
		// All 100 inserts commit together; if any save throws, endTransaction runs without
		// setTransactionSuccessful and the batch rolls back.
		ActiveAndroid.beginTransaction();
		try {
			for (int i = 0; i < 100; i++) {
				Product p = new Product();
				p.setName("商品名称好长好长好长"+i);
				p.setDes("商品描述好长好长好长"+i);
				// Row i gets price "i.00" and sales "i", so i = 7 gives "7.00" and "7".
				p.setPrice(i+".00");
				p.setSales(""+i);
				p.setPic("http://heilongjiang.sinaimg.cn/2012/0217/U7343P1274DT20120217174903.jpg");
				p.save();
			}
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	public boolean save(Product d) {
		try {
			d.save();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	public void delAll(String type){
		new Delete().from(Product.class)
		.where("type=?",type).execute();
	}

	/**
	 * 获取全部商品数据！！
	 * @return
	 */
	public List<Product> getAll(){
		return new Select().from(Product.class)
				.execute();
	}
	
	/**
	 * 获取type商品数据！！
	 * @return
	 */
	public List<Product> getByType(String type){
		return new Select().from(Product.class)
				.where("type=?",type).execute();
	}
	
	public Product getById(String pid){
		return new Select().from(Product.class)
		.where("pid=?",pid).executeSingle();
	}
}
