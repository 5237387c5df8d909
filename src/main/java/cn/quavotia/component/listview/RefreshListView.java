/*
 * ListView with pull-to-refresh and load-more. A header TextView above the first row is hidden by
 * negative top padding; moves at the top of the list reveal it by half the finger distance, and
 * releasing with it fully shown sets refreshing and calls onPullRefresh. Coming to rest on the
 * last row adds a footer and calls onLoadingMore. The refreshing and loadingMore flags block
 * repeat calls until the page calls completeRefresh, which hides the header and removes the
 * footer.
 */
package cn.quavotia.component.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotia.english.R;

/**
 * 下拉刷新、滑到底部加载更多的 ListView。
 * 列表固定有一个头部（刷新提示），所以列表位置比数据位置多 1；加载更多时底部显示加载提示。
 * 刷新或加载结束后由页面调用 completeRefresh()。
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onPullRefresh();

        void onLoadingMore();
    }

    private final TextView header;
    private final TextView footer;
    private final int headerHeight;
    private final int padding;
    private float downY;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    private OnRefreshListener listener;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp converted to pixels, for example 36 px at density 3.
        padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        header = tip(context, R.string.refresh_pull);
        // Measured unconstrained before layout, so its height is known for the hiding padding.
        header.measure(0, 0);
        headerHeight = header.getMeasuredHeight();
        // 头部平时藏在列表上方
        header.setPadding(0, -headerHeight, 0, 0);
        addHeaderView(header, null, false);
        footer = tip(context, R.string.refresh_loading_more);
        setOnScrollListener(this);
    }

    private TextView tip(Context context, int text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, padding, 0, padding);
        return tv;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                // 在列表顶部往下拉时拉出头部，拉过头部高度后松开即刷新
                float pulled = (ev.getY() - downY) / 2;
                // For example, with a 60 px header, 100 px of finger travel gives pulled 50 and
                // top padding -10, so the text still says pull.
                if (!refreshing && getFirstVisiblePosition() == 0 && pulled > 0) {
                    header.setPadding(0, (int) pulled - headerHeight, 0, 0);
                    header.setText(pulled >= headerHeight ? R.string.refresh_release : R.string.refresh_pull);
                    // Consuming the event keeps the list from scrolling while the header is being
                    // pulled.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Top padding at zero or above means the header was pulled fully into view; any
                // shorter pull snaps it back out of sight.
                if (!refreshing && header.getPaddingTop() >= 0) {
                    refreshing = true;
                    header.setPadding(0, padding, 0, padding);
                    header.setText(R.string.refresh_refreshing);
                    if (listener != null) {
                        listener.onPullRefresh();
                    }
                } else if (!refreshing) {
                    header.setPadding(0, -headerHeight, 0, 0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 停在最后一行时加载更多
        if (scrollState == SCROLL_STATE_IDLE && !loadingMore && !refreshing
                && getLastVisiblePosition() == getCount() - 1 && listener != null) {
            // The last position counts the header too; for example, a header plus 10 rows gives a
            // count of 11, so this runs when position 10 is visible.
            loadingMore = true;
            addFooterView(footer, null, false);
            // Scrolls to the end so the newly added footer is in view.
            setSelection(getCount() - 1);
            listener.onLoadingMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 结束刷新或加载：收起头部，去掉底部的加载提示。
     */
    public void completeRefresh() {
        if (loadingMore) {
            removeFooterView(footer);
            loadingMore = false;
        }
        refreshing = false;
        header.setText(R.string.refresh_pull);
        header.setPadding(0, -headerHeight, 0, 0);
    }
}
