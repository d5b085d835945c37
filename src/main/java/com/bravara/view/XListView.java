/*
 * Extends ListView with a pull-down refresh header and a load-more footer. onTouchEvent adds up
 * downward drag while the top row is visible, and on release past PULL_LOAD_DISTANCE it calls the
 * listener's onRefresh. The footer calls onLoadMore when tapped or when scrolling stops at the
 * last row. mRefreshing and mLoading block repeat calls until the caller reports completion with
 * stopRefresh or stopLoadMore.
 */
package com.bravara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;

/**
 * 下拉刷新、上拉（点击底部）加载更多的列表
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉超过这个距离（像素）松手即刷新 */
	private static final int PULL_LOAD_DISTANCE = 120;

	private IXListViewListener mListViewListener;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	private View mFooterView;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	/**
	 * False by default, so the footer stays hidden and load-more is ignored until
	 * setPullLoadEnable(true).
	 */
	private boolean mEnablePullLoad;
	private boolean mRefreshing;
	private boolean mLoading;
	/**
	 * -1 means no gesture is being tracked, so a move with no preceding down only sets the start
	 * point.
	 */
	private float mLastY = -1;
	/**
	 * Net downward drag in pixels since the last down.
	 */
	private float mPulled;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		// The header row stays in the list, but its content is hidden until a pull or a refresh
		// shows it.
		mHeaderContent.setVisibility(View.GONE);
		addHeaderView(header, null, false);
		mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The list is its own scroll listener. setOnScrollListener is not overridden, so calling
		// it from outside replaces this listener and stops load-more on scroll.
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(android.widget.ListAdapter adapter) {
		// The footer is added here, ahead of the adapter, and only once even if setAdapter is
		// called again.
		if (getFooterViewsCount() == 0) {
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
		mFooterView.setVisibility(mEnablePullLoad ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderContent.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void startRefresh() {
		// Ignored while a refresh runs, so stopRefresh must be called before the next one can
		// start.
		if (mRefreshing || mListViewListener == null) {
			return;
		}
		mRefreshing = true;
		mHeaderContent.setVisibility(View.VISIBLE);
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		mListViewListener.onRefresh();
	}

	private void startLoadMore() {
		// The same guard applies to load-more, and stopLoadMore clears it.
		if (!mEnablePullLoad || mLoading || mListViewListener == null) {
			return;
		}
		mLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setText(R.string.xlistview_footer_hint_ready);
		mListViewListener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPulled = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY != -1 && getFirstVisiblePosition() == 0) {
				// Dragging down 150 px from the top gives mPulled 150, which is above 120, so the
				// hint switches to the ready text.
				mPulled += ev.getRawY() - mLastY;
				if (mPulled > 0 && !mRefreshing) {
					mHeaderContent.setVisibility(View.VISIBLE);
					mHeaderHint.setText(mPulled > PULL_LOAD_DISTANCE ? R.string.xlistview_header_hint_ready
							: R.string.xlistview_header_hint_normal);
				}
			}
			mLastY = ev.getRawY();
			break;
		default:
			// Every action other than down and move, including up and cancel, ends the drag.
			// Refresh starts only if the pull passed the threshold and the top row is still
			// visible.
			if (mPulled > PULL_LOAD_DISTANCE && getFirstVisiblePosition() == 0) {
				startRefresh();
			} else if (!mRefreshing) {
				mHeaderContent.setVisibility(View.GONE);
			}
			mLastY = -1;
			mPulled = 0;
			break;
		}
		// The event still reaches ListView, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so this fires when the footer is reached.
		// Because the first visible position must be above 0, a list short enough to fit one
		// screen loads more only when the footer is tapped.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& getFirstVisiblePosition() > 0) {
			startLoadMore();
		}
	}

	/**
	 * Required by the interface; nothing is done per scroll.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/** 刷新与加载更多的回调 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
