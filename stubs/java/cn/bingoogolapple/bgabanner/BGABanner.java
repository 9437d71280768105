// Stand-in for BGABanner (cn.bingoogolapple.bgabanner.BGABanner), a paged banner / guide view:
// a ViewPager of item views that the app fills through the Adapter and whose clicks go to the
// Delegate; as a guide it shows the Activity's enter view on the last page.
package cn.bingoogolapple.bgabanner;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows no page indicator and never turns pages by itself, unlike BGABanner, which by default
 * draws point indicators and plays its pages automatically in a loop.
 */
public class BGABanner extends RelativeLayout {

    private final ViewPager pager;
    private final List<View> views = new ArrayList<>();
    private List<?> models = new ArrayList<>();
    private Adapter adapter;
    private Delegate delegate;
    private View enterView;
    private View skipView;

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGABanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(new Pages());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateGuideViews();
            }
        });
    }

    /** Fills each item view as it is shown. */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        pager.getAdapter().notifyDataSetChanged();
    }

    /** Receives clicks on the item views. */
    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** One item per model, each inflated from layoutResId. The tips are not shown. */
    public void setData(int layoutResId, List<?> models, List<String> tips) {
        List<View> list = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int n = models == null ? 0 : models.size();
        for (int i = 0; i < n; i++) list.add(inflater.inflate(layoutResId, pager, false));
        show(list, models);
    }

    /** One ImageView per model. The tips are not shown. */
    public void setData(List<?> models, List<String> tips) {
        List<View> list = new ArrayList<>();
        int n = models == null ? 0 : models.size();
        for (int i = 0; i < n; i++) list.add(new ImageView(getContext()));
        show(list, models);
    }

    /** One ImageView per drawable resource, decoded here (the guide pages). */
    public void setData(BGALocalImageSize localImageSize, ImageView.ScaleType scaleType, int... resIds) {
        List<View> list = new ArrayList<>();
        for (int resId : resIds) {
            ImageView image = new ImageView(getContext());
            if (scaleType != null) image.setScaleType(scaleType);
            image.setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
            list.add(image);
        }
        show(list, null);
    }

    /**
     * Looks up the enter and skip views in the Activity (0 means none): the enter view shows only on
     * the last page, the skip view on the others; a click on either goes to the delegate.
     */
    public void setEnterSkipViewIdAndDelegate(int enterResId, int skipResId, final GuideDelegate guideDelegate) {
        Activity activity = activityOf(getContext());
        enterView = enterResId == 0 ? null : activity.findViewById(enterResId);
        skipView = skipResId == 0 ? null : activity.findViewById(skipResId);
        OnClickListener click = v -> {
            if (guideDelegate != null) guideDelegate.onClickEnterOrSkip();
        };
        if (enterView != null) enterView.setOnClickListener(click);
        if (skipView != null) skipView.setOnClickListener(click);
        updateGuideViews();
    }

    private void show(List<View> list, List<?> data) {
        views.clear();
        views.addAll(list);
        models = data == null ? new ArrayList<>() : data;
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        updateGuideViews();
    }

    private void updateGuideViews() {
        boolean last = !views.isEmpty() && pager.getCurrentItem() == views.size() - 1;
        if (enterView != null) enterView.setVisibility(last ? VISIBLE : GONE);
        if (skipView != null) skipView.setVisibility(last ? GONE : VISIBLE);
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, final int position) {
            final View view = views.get(position);
            final Object model = position < models.size() ? models.get(position) : null;
            if (view.getParent() == null) container.addView(view);
            if (adapter != null && position < models.size()) {
                adapter.fillBannerItem(BGABanner.this, view, model, position);
            }
            view.setOnClickListener(v -> {
                if (delegate != null) delegate.onBannerItemClick(BGABanner.this, view, model, position);
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /** Fills one item view with its model. */
    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    /** Told which item was clicked. */
    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }

    /** Told when the guide's enter or skip view is clicked. */
    public interface GuideDelegate {
        void onClickEnterOrSkip();
    }
}
