/*
 * Checks the app's database managers against a real database. Each test writes rows through a
 * manager, or straight into a table with SQL through ActiveAndroid.getDatabase(), and then reads
 * them back through that manager's queries. The last test checks that UserManager combines the
 * user stored by UserMgr, the "login" flag in BaseSP and the Ader row for that user id.
 */
package com.welvozo.fdg.manager;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.telnevan.frame.comn.model.Ader;
import com.telnevan.frame.comn.model.Banner;
import com.telnevan.frame.comn.model.MapUtil;
import com.telnevan.frame.comn.model.NewTask;
import com.telnevan.frame.comn.model.PhoneRecod;
import com.telnevan.frame.comn.model.Product;
import com.telnevan.frame.comn.model.Profit7DayAd;
import com.telnevan.frame.comn.model.ProfitAd;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.BaseSP;
import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.login.UserManager;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;

public class ManagersTest extends AppTestBase {

    /**
     * Several tests use this to build a user that differs only in its id; the username is fixed.
     */
    private static User user(String id) {
        User u = new User();
        u.setUserid(id);
        u.setUsername("小发");
        return u;
    }

    @Test
    public void userMgrSavesGetsAndDeletesTheUser() {
        UserMgr mgr = new UserMgr();
        assertTrue(mgr.save(user("10001")));
        // A second save of the same id must still return true.
        assertTrue(mgr.save(user("10001")));
        assertEquals("10001", mgr.get().getUserid());
        assertTrue(mgr.getAll().isEmpty());
        mgr.del();
        assertNull(mgr.get());
    }

    @Test
    public void aderMgrListsShownAdersByLastShowTimeAndFindsByUser() {
        AderMgr mgr = new AderMgr();
        assertTrue(mgr.save(new Ader()));
        // Raw SQL sets userid, isDown and lastShowTime directly. The earlier blank Ader leaves
        // those columns null and is not expected in getAll, which must return only these two rows.
        ActiveAndroid.getDatabase().execSQL("INSERT INTO Ader (userid, isDown, lastShowTime) VALUES (?,?,?), (?,?,?)",
                new Object[]{"a", 1, 20, "b", 1, 10});
        List<Ader> shown = mgr.getAll();
        assertEquals(2, shown.size());
        // "b" (lastShowTime 10) must come before "a" (lastShowTime 20), so the shown list is
        // ordered by ascending lastShowTime.
        assertEquals(mgr.get("b").getId(), shown.get(0).getId());
        assertNull(mgr.get("c"));
        mgr.del();
        assertTrue(mgr.getAll().isEmpty());
    }

    @Test
    public void newtaskMgrSavesTheServersTasks() {
        // The tasks are read back through a second, fresh manager, so the check depends on what
        // initData left behind and not on that instance's state.
        new NewtaskMgr().initData(user("10002"));
        settle();
        List<NewTask> tasks = new NewtaskMgr().getAll();
        assertEquals(3, tasks.size());
        // Of the three tasks, only the second ("T_2") is expected to be done.
        assertEquals("T_2", tasks.get(1).getNid());
        assertTrue(tasks.get(1).isIsdone());
        assertFalse(tasks.get(0).isIsdone());
    }

    @Test
    public void productMgrSeedsAndQueriesByTypeAndPid() {
        ProductMgr mgr = new ProductMgr();
        // initData seeds exactly 100 products; the later checks count from this number.
        mgr.initData();
        assertEquals(100, mgr.getAll().size());
        Product p = new Product();
        p.setPid("p1");
        p.setType("hot");
        p.setName("热卖");
        assertTrue(mgr.save(p));
        assertEquals(1, mgr.getByType("hot").size());
        assertEquals("热卖", mgr.getById("p1").getName());
        // delAll is scoped to one type. After removing "hot", the pid lookup gives null and getAll
        // again returns the 100 seeded rows.
        mgr.delAll("hot");
        assertNull(mgr.getById("p1"));
        assertEquals(100, mgr.getAll().size());
    }

    @Test
    public void bannerMapUtilAndPhoneRecodMgrsSaveAndQuery() {
        BannerMgr banners = new BannerMgr();
        Banner banner = new Banner();
        banner.setUrl("u");
        assertTrue(banners.save(banner));
        assertEquals("u", banners.getAll().get(0).getUrl());
        banners.delAll();
        assertTrue(banners.getAll().isEmpty());

        MapUtilMgr maps = new MapUtilMgr();
        MapUtil m = new MapUtil();
        m.setItem("AnalysisAdid");
        m.setVal("1");
        maps.save(m);
        m = new MapUtil();
        m.setItem("AnalysisAdid");
        m.setVal("2");
        // Both rows use the same item. get("AnalysisAdid") must give the later value, "2" and not
        // "1".
        maps.save(m);
        assertEquals("2", maps.get("AnalysisAdid").getVal());
        assertNull(maps.get("none"));

        PhoneRecodMgr phones = new PhoneRecodMgr();
        assertTrue(phones.save(new PhoneRecod()));
        // A number that was never stored gives null rather than a blank record.
        assertNull(phones.get("13800000001"));
    }

    @Test
    public void profitMgrsKeepTheProfitAndItsSevenDays() {
        ProfitMgr profits = new ProfitMgr();
        assertNull(profits.get());
        assertTrue(profits.get7Day().isEmpty());
        // clean7Day on an empty seven-day list must not fail.
        profits.clean7Day();

        ProfitMgrAd ads = new ProfitMgrAd();
        ProfitAd ad = new ProfitAd();
        ad.setAdid("9");
        ad.setClicknum(3);
        assertTrue(ads.save(ad));
        assertEquals(3, ads.get().getClicknum());
        Profit7DayAd day = new Profit7DayAd();
        day.setXtime("周一");
        // The day row is saved through Model.save, not through the manager. This shows that
        // get7Day reads back rows written to that table by any route.
        day.save();
        assertEquals(1, ads.get7Day().size());
        ads.clean7Day();
        assertTrue(ads.get7Day().isEmpty());
    }

    @Test
    public void userManagerGivesTheLoggedInUserAndTheirAder() {
        new UserMgr().save(user("10001"));
        // Clearing the Ader rows first leaves the inserted row for "10001" as the only candidate
        // for getAder.
        new AderMgr().del();
        ActiveAndroid.getDatabase().execSQL("INSERT INTO Ader (userid) VALUES (?)", new Object[]{"10001"});
        // The login flag and the stored user are both set before UserManager is asked for either
        // value.
        BaseSP.getInstance().put("login", true);
        assertEquals("10001", UserManager.getInstance().getUser().getUserid());
        assertNotNull(UserManager.getInstance().getAder());
    }
}
