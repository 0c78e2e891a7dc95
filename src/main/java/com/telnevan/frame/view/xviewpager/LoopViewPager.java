/*
 * Makes a ViewPager wrap around by wrapping the caller's adapter in LoopAdapter, which adds one
 * duplicate page at each end when there are at least two real pages, and by translating positions
 * between the caller's real indices and the pager's inner indices. The one listener registered in
 * init translates every page callback. It also keeps a real page shared by two slots attached to
 * the slot that is on screen, and jumps off a duplicate end page once the pager rests there. The
 * overridden listener methods keep callers' listeners out of ViewPager's own list, so they are
 * called only from that internal listener, with real indices.
 */
package com.telnevan.frame.view.xviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 无限循环的ViewPager：在真实页的两头各加一页假页(最后一页、第一页)，停在假页时无动画跳到对应的真实页。
 * <p>对外的页码都是真实页码：getAdapter() 返回传入的适配器，getCurrentItem()、setCurrentItem()、
 * 翻页监听都用真实页码；setCurrentItem(真实页数) 向后滑到第一页。</p>
 */
public class LoopViewPager extends ViewPager {
    /**
     * Null while no adapter is set; then setCurrentItem passes positions through unchanged and
     * getCurrentItem reports 0.
     */
    private LoopAdapter loopAdapter;
    /**
     * The one listener from setOnPageChangeListener, kept apart from the list and called before it
     * in every callback.
     */
    private OnPageChangeListener listener;
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    /**
     * Mirrors the last state the pager reported; onPageSelected reads it to tell a jump made
     * without scrolling from one made during a scroll.
     */
    private int scrollState = SCROLL_STATE_IDLE;
    /**
     * Real index last passed to onPageSelected, with -1 meaning none yet; it drops the repeat
     * selection caused by jumping from a duplicate end page to the real page it shows.
     */
    private int lastReal = -1;

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Registered on the superclass because this class's addOnPageChangeListener only stores
        // callers' listeners, so ViewPager's own list holds just this one.
        super.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Nothing is reported while there are no pages.
                if (loopAdapter != null && loopAdapter.real.getCount() > 0) {
                    // 只有两页时左右两边是同一页：滑向哪边就放到哪边
                    boolean moved = loopAdapter.hold(position);
                    // The page right of position is visible only while the offset is above zero.
                    // Example with two real pages: dragging backward from inner 1 reports position
                    // 0 with a positive offset, so inner 0 and inner 1 claim their real pages and
                    // real page 1 is drawn on the left instead of at inner 2.
                    if (positionOffset > 0) {
                        moved |= loopAdapter.hold(position + 1);
                    }
                    // hold only changes which slot isViewFromObject accepts, so a layout pass is
                    // needed before ViewPager moves the view to its new slot.
                    if (moved) {
                        requestLayout();
                    }
                    // Scroll callbacks carry the real index of the left page, so inner 0 reports
                    // the last real page.
                    int real = loopAdapter.toReal(position);
                    if (listener != null) {
                        listener.onPageScrolled(real, positionOffset, positionOffsetPixels);
                    }
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onPageScrolled(real, positionOffset, positionOffsetPixels);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                int real = loopAdapter.toReal(position);
                // Example with two real pages: stepping from inner 2 (real 1) to inner 3 reports
                // real 0, and the following jump to inner 1 is also real 0, so it is not reported
                // again.
                if (real != lastReal) {
                    lastReal = real;
                    if (listener != null) {
                        listener.onPageSelected(real);
                    }
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onPageSelected(real);
                    }
                }
                // 没有滑动(无动画切换)就停在了假页，等这次切换做完再跳
                if (scrollState == SCROLL_STATE_IDLE && loopAdapter.isFake(position)) {
                    // With smoothScroll false the state stays IDLE and no state change arrives, so
                    // this posted jump is what moves the pager off the duplicate; during a swipe
                    // or smooth scroll the IDLE branch of onPageScrollStateChanged does it
                    // instead.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            leaveFakePage();
                        }
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                // Leaving the duplicate before listeners hear IDLE means they already find the
                // pager on a real page; the jump's own selection has the same real index and the
                // lastReal check drops it.
                if (state == SCROLL_STATE_IDLE) {
                    leaveFakePage();
                }
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onPageScrollStateChanged(state);
                }
            }
        });
    }

    private void leaveFakePage() {
        // Reads the inner index from the superclass, because this class's getCurrentItem returns
        // real indices.
        int inner = super.getCurrentItem();
        if (loopAdapter != null && loopAdapter.isFake(inner)) {
            // Goes through the real index to the matching page in the real run: with three real
            // pages, inner 0 (real 2) goes to inner 3 and inner 4 (real 0) to inner 1. The jump is
            // not animated, so the change cannot be seen.
            super.setCurrentItem(loopAdapter.toInner(loopAdapter.toReal(inner)), false);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Each adapter gets a new wrapper; null clears the pager.
        loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        // Reset so the first selection after the new adapter is reported even if its real index
        // matches the old one.
        lastReal = -1;
        super.setAdapter(loopAdapter);
        if (loopAdapter != null) {
            // Starts on toInner(0), which is inner 1 when duplicates exist, not the duplicate at
            // inner 0.
            setCurrentItem(0, false);
        }
    }

    /** 传入的真实适配器 */
    @Override
    public PagerAdapter getAdapter() {
        return loopAdapter == null ? null : loopAdapter.real;
    }

    /** 当前的真实页码 */
    @Override
    public int getCurrentItem() {
        return loopAdapter == null ? 0 : loopAdapter.toReal(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /** 真实页码；等于真实页数时滑到后面的假页(显示第一页)，之后跳回第一页 */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // There is no range check. With two or more pages, real index n lands on the trailing
        // duplicate and -1 on the leading one; each shows the wrapped-around page before the jump
        // to its real copy.
        super.setCurrentItem(loopAdapter == null ? item : loopAdapter.toInner(item), smoothScroll);
    }

    /** 监听收到的都是真实页码 */
    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Not passed to the superclass; the internal listener in init calls it with real indices.
        this.listener = listener;
    }

    /** 监听收到的都是真实页码 */
    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // The same listener added twice is called twice.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        // Affects only callers' listeners; the internal listener from init stays registered.
        listeners.remove(listener);
    }

    /** 包一层：真实页 0..n-1 放在 1..n，0 放最后一页，n+1 放第一页 */
    private static class LoopAdapter extends PagerAdapter {
        /**
         * The caller's adapter; it makes and destroys every page using real indices.
         */
        final PagerAdapter real;
        /** 真实页码 -> 正在显示它的页码；一个真实页同时只在一处(同一个View不能加两次) */
        private final SparseArray<Object[]> shown = new SparseArray<>();
        /** 页码 -> 这一页的{页码, 真实页}，ViewPager 记的就是它 */
        private final SparseArray<Object[]> slots = new SparseArray<>();

        LoopAdapter(PagerAdapter real) {
            this.real = real;
            // Forwards the real adapter's change notices, so the pager re-reads the count and
            // positions through this wrapper.
            real.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Duplicates are added only for two or more real pages; a single page, or none, gets no
         * duplicates and does not wrap.
         */
        private int pad() {
            return real.getCount() > 1 ? 1 : 0;
        }

        int toReal(int inner) {
            int n = real.getCount();
            if (n == 0) {
                // Zero real pages return 0 instead of taking a modulo by zero.
                return 0;
            }
            // Java's remainder keeps the sign, hence the correction: with n = 3, inner 0 gives -1,
            // corrected to 2, and inner 4 gives 0.
            int r = (inner - pad()) % n;
            return r < 0 ? r + n : r;
        }

        int toInner(int realPosition) {
            // With duplicates, real 0..n-1 land on inner 1..n, and values just outside that range
            // land on a duplicate.
            return realPosition + pad();
        }

        boolean isFake(int inner) {
            return pad() == 1 && (inner == 0 || inner == real.getCount() + 1);
        }

        @Override
        public int getCount() {
            // n real pages become n + 2 when duplicates exist, otherwise stay n.
            return real.getCount() + 2 * pad();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int r = toReal(position);
            // If another slot already holds this real page, the real adapter destroys it first so
            // it can be made again here; the old slot stays in slots but no longer matches in
            // isViewFromObject.
            Object[] old = shown.get(r);
            if (old != null) {
                real.destroyItem(container, r, old[1]);
            }
            // Each slot pairs the inner position with the real adapter's object, and the pager
            // sees only this array.
            Object[] slot = new Object[]{position, real.instantiateItem(container, r)};
            shown.put(r, slot);
            slots.put(position, slot);
            return slot;
        }

        /** 让这一页显示它的真实页(原来在别处显示时移过来)；移了返回 true */
        boolean hold(int position) {
            Object[] slot = slots.get(position);
            // Returns false for a position with no live slot, or for a slot that already holds its
            // page.
            if (slot == null || shown.get(toReal(position)) == slot) {
                return false;
            }
            // Only the ownership changes and the real object is not recreated; the view moves at
            // the next layout, when isViewFromObject is asked again.
            shown.put(toReal(position), slot);
            return true;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            int r = toReal(position);
            Object[] now = shown.get(r);
            // The position's entry is removed only while it still points to the array being
            // destroyed.
            if (slots.get(position) == object) {
                slots.remove(position);
            }
            // 已经移到别处显示的页不再销毁
            if (now == object) {
                // A slot that lost its page either had it destroyed already in instantiateItem or
                // handed it to the slot that took it in hold, so destroying it here would tear
                // down a page shown elsewhere.
                shown.remove(r);
                real.destroyItem(container, r, ((Object[]) object)[1]);
            }
        }

        /** 真实页只算在正在显示它的那一页上 */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The position comes from the array itself. A view matches only the slot now holding
            // its real page, and that decides where ViewPager lays the view out.
            return shown.get(toReal((Integer) ((Object[]) object)[0])) == object && real.isViewFromObject(view, ((Object[]) object)[1]);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            real.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            real.finishUpdate(container);
        }

        @Override
        public int getItemPosition(Object object) {
            // The real adapter decides each slot's change result from its own object.
            return real.getItemPosition(((Object[]) object)[1]);
        }
    }
}
