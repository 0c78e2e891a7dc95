/*
 * Binds an object that has findViewById and setContentView, such as an Activity, to its
 * annotations by reflection. injectLayout calls setContentView with the ContentView id. injectView
 * fills ViewInject fields from findViewById and SelectTable fields from ActiveAndroid queries.
 * injectListener sets proxy listeners for methods whose annotations carry EventBase. Views come
 * from the object's own findViewById, so injectLayout has to run first; otherwise an Activity
 * finds no views, fields receive null and listeners are skipped. Checked reflection errors are
 * printed and swallowed.
 */
package com.telnevan.frame.comn.annotation;

import android.view.View;

import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.telnevan.frame.comn.proxy.ListenerInvocationHandler;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class InjectUtils {
    public static void injectLayout(Object object){
        //获取到Activity所在的类
        Class<?> clsActivity=object.getClass();
        //获取到Activity上面的注解(这里获取是写到Activity上面的注解,非字段上)
        ContentView annotation=clsActivity.getAnnotation(ContentView.class);
        if(annotation!=null){
            //获取布局的id
            int id=annotation.value();
            // Guards against the -1 default and any other non-positive id.
            if(id>0) {
                //通过反射执行Activity中的setContentView方法并传入布局id
                try {
                    // getMethod sees public inherited methods, so setContentView is found on any
                    // Activity subclass.
                    Method method=clsActivity.getMethod("setContentView",int.class);
                    try {
                        method.invoke(object,id);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void injectView(Object object){
        // One try wraps the whole loop, so the first failing field stops injection of all later
        // fields; a field whose type cannot hold the found view or query result is one such
        // failure.
        try {
            Class<?> clsActivity=object.getClass();
            // Only fields declared on the runtime class are scanned; annotated fields of a
            // superclass are skipped.
            Field[] fields = clsActivity.getDeclaredFields();
            for (Field field : fields) {
                //执行注射针对View
                if(field.isAnnotationPresent(ViewInject.class)){
                    int id=field.getAnnotation(ViewInject.class).value();
                    // Skips the -1 default.
                    if(id>0){
                        Method method=clsActivity.getMethod("findViewById",int.class);
                        field.setAccessible(true);
                        // setAccessible lets private fields be written; the found view is stored
                        // as returned, null included.
                        field.set(object,method.invoke(object,id));
                    }
                }
                //执行注射针对数据库
                else if(field.isAnnotationPresent(SelectTable.class)){
                    SelectTable table = field.getAnnotation(SelectTable.class);
                    Class<? extends Model> aClass = table.table();
                    String sqlWhere = table.sqlWhere();
                    // isSingle picks executeSingle, which yields one Model or null, over execute,
                    // which yields a List, so the field type must match that choice.
                    boolean single = table.isSingle();

                    field.setAccessible(true);
                    // sqlWhere goes in as raw SQL; its default "1=1" matches every row.
                    if(single)
                    field.set(object, new Select().from(aClass).where(sqlWhere).executeSingle());
                    else
                    field.set(object, new Select().from(aClass).where(sqlWhere).execute());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void injectListener(Object object){
        // getDeclaredMethods returns this class's own methods of any visibility, but none that are
        // inherited.
        Class<?> clsActivity=object.getClass();
        //1.获取到所有的方法
        Method[] methods=clsActivity.getDeclaredMethods();
        //2.循环所有的方法
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            //3.获取到方法上面的注解
            Annotation[] annotations = method.getAnnotations();
            //4.循环方法上面的注解
            for (Annotation annotation:annotations){
                //5.获取Annotation的Class
                Class<? extends Annotation> annClass=annotation.annotationType();
                //6.判断Annotation的Class上面是否添加EventBase注解
                EventBase eventBase=annClass.getAnnotation(EventBase.class);
                // Annotations whose type lacks EventBase are ignored.
                if (eventBase!=null){
                    //在这里面进行事件响应代理
                    //7.通过EventBase获取回调(ListenerType)
                    Class<?> listenerType = eventBase.ListenerType();
                    //8.获取设置监听的方法名(ListenerSetter)
                    String listenerSetter = eventBase.ListenerSetter();
                    //9.获取回调执行的方法名(CallbackMethod)
                    String callbackMethod = eventBase.CallbackMethod();
                    //10.通过annotation获取value方法
                    try {
                        // The event annotation must declare value() returning int[]; the cast
                        // below depends on it.
                        Method valueMethod=annClass.getDeclaredMethod("value");
                        //11.通过value方法获取方法上添加的注解中的值
                        int[] viewIds= (int[]) valueMethod.invoke(annotation);
                        //12.循环设置view集合
                        for (int viewId : viewIds) {
                            Method findViewById = clsActivity.getMethod("findViewById", int.class);
                            View view= (View) findViewById.invoke(object,viewId);
                            // Ids with no view, such as OnClick's default -1, are skipped
                            // silently.
                            if(view!=null){
                                //13.通过view对象获取设置监听的方法
                                Method setListener = view.getClass().getMethod(listenerSetter, listenerType);
                                //14.创建回调对象
                                ListenerInvocationHandler invocationHandler=new ListenerInvocationHandler(object,method);
                                //15.创建代理
                                Object proxy= Proxy.newProxyInstance(listenerType.getClassLoader(),new Class[]{listenerType},invocationHandler);
                                //16.调用设置监听的方法
                                setListener.invoke(view,proxy);
                            }
                        }
                    } catch (NoSuchMethodException e) {
                        // A failure leaves this annotation's remaining ids unbound, but the loops
                        // go on with the next annotation and method.
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
