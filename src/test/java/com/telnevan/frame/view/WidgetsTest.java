/*
 * Runs the frame's widgets under Robolectric: the looping pager's real-index paging and its
 * two-page layout, the wrapping view group's line breaks, the two dialogs' texts and callbacks,
 * and a bordered QR code decoded back to its text. Each test builds its own activity and calls the
 * inherited settle between an action and its checks. Pages mimics an adapter that attaches one
 * fixed view per page, which is what forces LoopViewPager to keep each real page in a single slot.
 */
package com.telnevan.frame.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telnevan.frame.R;
import com.telnevan.frame.util.Code2Util;
import com.telnevan.frame.view.xdialog.XDialog1Button;
import com.telnevan.frame.view.xdialog.XDialog2Button;
import com.telnevan.frame.view.xviewgroup.XAutoWrapViewGroup;
import com.telnevan.frame.view.xviewpager.LoopViewPager;
import com.welvozo.fdg.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/** The frame's widgets as the screens use them. */
public class WidgetsTest extends AppTestBase {

    /** Like the app's banner adapter: one view per page, added to the pager when shown. */
    static class Pages extends PagerAdapter {
        /**
         * Each page's view is made once, up front, so showing a page in two slots would add the
         * same view twice.
         */
        final List<View> views = new ArrayList<>();

        Pages(Context context, int n) {
            for (int i = 0; i < n; i++) views.add(new View(context));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the view itself, so LoopAdapter's slots carry these views.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position)); // throws if the view is already shown
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Test
    public void loopPagerShowsRealPagesAndGoesRoundFromTheLastToTheFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoopViewPager pager = new LoopViewPager(activity);
        final List<Integer> selected = new ArrayList<>();
        // Set before the adapter, so the selection made inside setAdapter is recorded too.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        Pages pages = new Pages(activity, 2);
        activity.setContentView(pager);
        // setAdapter puts the pager on real page 0, which is inner page 1, behind the leading
        // duplicate.
        pager.setAdapter(pages);
        settle();
        assertSame(pages, pager.getAdapter());
        assertEquals(0, pager.getCurrentItem());

        // the screens' auto-advance: next = current + 1, bounded by getCount() + 2
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        settle();
        assertEquals(1, pager.getCurrentItem());
        // From real 1, real 2 is past the end: it lands on the trailing duplicate, which shows
        // real 0, and the posted jump then moves to inner 1.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        settle();
        assertEquals(0, pager.getCurrentItem());
        // The view of real page 0 is still attached to the pager after the jump.
        assertEquals(pages.views.get(0).getParent(), pager);
        // Three selections, not four: the jump from the duplicate to inner 1 has the same real
        // index 0 and is not reported again.
        assertEquals("[0, 1, 0]", selected.toString());
    }

    @Test
    public void loopPagerWithTwoPagesShowsTheOtherOneOnTheSideSwipedTo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoopViewPager pager = new LoopViewPager(activity);
        Pages pages = new Pages(activity, 2);
        activity.setContentView(pager);
        pager.setAdapter(pages);
        settle();
        View first = pages.views.get(0), second = pages.views.get(1);
        // A fake drag reports scroll offsets as a swipe would, and those offsets make LoopAdapter
        // move the shared page to the side being dragged to.
        pager.beginFakeDrag();
        pager.fakeDragBy(50); // backward, towards the last page
        // Lets the layout requested after the move run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Dragging backward from real 0, the other page sits one pager width to the left.
        assertEquals(first.getLeft() - pager.getWidth(), second.getLeft());
        pager.fakeDragBy(-100); // forward
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Dragging forward past the start, the same view now sits one width to the right, because
        // inner 1 and inner 2 claim their pages.
        assertEquals(first.getLeft() + pager.getWidth(), second.getLeft());
        pager.endFakeDrag();
    }

    @Test
    public void autoWrapGroupPutsWhatDoesNotFitOnTheNextLine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XAutoWrapViewGroup group = new XAutoWrapViewGroup(activity);
        // Three children 120 px wide in a 300 px width: two fit on the first line (240 px), and
        // the third would need 360 px, so it wraps.
        for (int i = 0; i < 3; i++) {
            group.addView(new View(activity) {
                @Override
                protected void onMeasure(int w, int h) {
                    setMeasuredDimension(120, 40);
                }
            });
        }
        // The height is unspecified, so the group's measured height comes from the lines it needs.
        group.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        group.layout(0, 0, 300, group.getMeasuredHeight());
        View first = group.getChildAt(0), second = group.getChildAt(1), third = group.getChildAt(2);
        assertEquals(first.getTop(), second.getTop());
        assertTrue(second.getLeft() >= first.getRight());
        assertEquals(0, third.getLeft());
        assertTrue(third.getTop() >= first.getBottom());
        // The measured height ends exactly at the bottom of the wrapped child.
        assertEquals(third.getBottom(), group.getMeasuredHeight());
    }

    @Test
    public void twoButtonDialogClosesThenCallsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        XDialog2Button.XDialog2ButtonCallBack callBack = new XDialog2Button.XDialog2ButtonCallBack() {
            @Override
            public void confirm() {
                calls.add("confirm");
            }

            @Override
            public void cancel() {
                calls.add("cancel");
            }
        };
        // The first name given to setConfirmName is the confirm button's text, as the check on
        // R.id.confirm below shows.
        new XDialog2Button(activity).setMsg("确认兑换").setConfirmName("兑换", "取消").setCallback(callBack).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认兑换", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        assertEquals("兑换", ((TextView) dialog.findViewById(R.id.confirm)).getText().toString());
        dialog.findViewById(R.id.confirm).performClick();
        assertFalse(dialog.isShowing());

        // No button names are set here; only the callback order is checked.
        new XDialog2Button(activity).setMsg("你确定要退出登录吗?").setCallback(callBack).show();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        // Each button calls its own callback, once per click, in click order.
        assertEquals("[confirm, cancel]", calls.toString());
    }

    @Test
    public void contentOnlyDialogShowsItsMessageAndNoButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new XDialog1Button(activity).setMsg("已复制").show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("已复制", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // With only a message set, the confirm view exists but is GONE.
        assertEquals(View.GONE, dialog.findViewById(R.id.confirm).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels
    public void qrCodeInItsBorderReadsBackAsItsContent() throws Exception {
        // A 20 by 20 red bitmap serves as the border.
        Bitmap border = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        border.eraseColor(Color.RED);
        Bitmap code = Code2Util.createBorder("www.baidu.com", border, 300, 300);
        // The result has the requested 300 by 300 size.
        assertEquals(300, code.getWidth());
        assertEquals(300, code.getHeight());
        int[] pixels = new int[300 * 300];
        code.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        // The top-left pixel is red, so the border reaches the edge.
        assertEquals(Color.RED, pixels[0]);
        // The ZXing QR reader decodes the raw pixels, which shows the code is still readable
        // inside its border.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels)))).getText();
        assertEquals("www.baidu.com", text);
    }
}
