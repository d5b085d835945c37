/*
 * Shows a focusable popup beside an anchor view with three fixed text buttons, each filled from
 * the first three ActionItem entries, and reports clicks back through OnItemOnClickListener.
 * Callers add items with addAction and register a listener, then call show(anchor). show copies
 * the titles and icons into the buttons, measures the content and places the popup to the left of
 * the anchor, centred vertically. A button click dismisses the popup and passes the matching item
 * and its index (0, 1 or 2) to the listener, so the order of the items decides which button shows
 * which entry.
 */
package com.bravara.main.dating.fwjd.titlepopup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;

import java.util.ArrayList;

public class TitlePopup extends PopupWindow {

    // 列表弹窗的间隔
    protected final int LIST_PADDING = 10;
    // 实例化一个矩形
    private Rect mRect = new Rect();
    // 保存位置的变量
    private final int[] mLocation = new int[2];


    private TextView popu_dianzan;
    private TextView popu_collect;
    private TextView popu_del;

    // 屏幕的宽度和高度
    private int mScreenWidth;
    private int mScreenHeight;

    // 判断是否需要添加或更新列表子类项
    private boolean mIsDirty;

    // 位置不在中心
    private int popupGravity = Gravity.NO_GRAVITY;

    // 动作监听
    private OnItemOnClickListener mItemOnClickListener;

    private Context mContext;

    /**
     * Items in insertion order; indexes 0, 1 and 2 are bound to the three buttons, so show() and
     * the click handler both need at least three entries.
     */
    private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();

    public TitlePopup(Context context) {
        // WRAP_CONTENT for both sizes makes show() fall back to the measured content size.
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public TitlePopup(Context context, int width, int height) {
        mContext = context;
        // 设置可以获得焦点
        setFocusable(true);
        // 设置弹窗内可点击
        setTouchable(true);
        // 设置弹窗外可点击
        setOutsideTouchable(true);

        // 设置弹窗的宽度和高度
        setWidth(width);
        setHeight(height);

        // A non-null background lets the window react to touches outside it and dismiss itself;
        // older Android versions ignore setOutsideTouchable without one.
        setBackgroundDrawable(new BitmapDrawable());

        // 设置弹窗的布局界面
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.comment_popu, null);
        setContentView(contentView);

        View mv = contentView;
        // The three buttons are looked up once here and reused by every show() call.
        popu_dianzan = (TextView) mv.findViewById(R.id.popu_dianzan);
        popu_collect = (TextView) mv.findViewById(R.id.popu_collect);
        popu_del = (TextView) mv.findViewById(R.id.popu_del);

        popu_dianzan.setOnClickListener(onclick);
        popu_collect.setOnClickListener(onclick);
        popu_del.setOnClickListener(onclick);
    }

    /**
     * 弹窗内各按钮的点击事件
     */
    OnClickListener onclick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissing first closes the popup even if the listener opens another screen; the
            // listener is called without a null check, so it must be set before any button can be
            // tapped.
            dismiss();
            switch (v.getId()) {
                case R.id.popu_dianzan:
                    // The view id to index mapping must match the binding order in show().
                    mItemOnClickListener.onItemClick(mActionItems.get(0), 0);
                    break;
                case R.id.popu_collect:
                    mItemOnClickListener.onItemClick(mActionItems.get(1), 1);
                    break;
                case R.id.popu_del:
                    mItemOnClickListener.onItemClick(mActionItems.get(2), 2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示弹出列表
     */
    public void show(View view) {
        // 获得控件在屏幕上的位置坐标
        view.getLocationOnScreen(mLocation);
        // 设置矩形的大小
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(),
                mLocation[1] + view.getHeight());

        // Each button takes the title and drawable of the item at the same index, so every one of
        // the first three items needs a non-null drawable.
        popu_dianzan.setText(mActionItems.get(0).mTitle);
        Drawable dianzan_drawable = mActionItems.get(0).mDrawable;
        // setCompoundDrawables draws with the drawable's current bounds, so the bounds must be set
        // first; 36 by 36 pixels fixes the icon size whatever the image's own size.
        dianzan_drawable.setBounds(0, 0, 36, 36);
        popu_dianzan.setCompoundDrawables(dianzan_drawable, null, null, null);

        popu_collect.setText(mActionItems.get(1).mTitle);
        Drawable collect_drawable = mActionItems.get(1).mDrawable;
        collect_drawable.setBounds(0, 0, 36, 36);
        popu_collect.setCompoundDrawables(collect_drawable, null, null, null);

        popu_del.setText(mActionItems.get(2).mTitle);
        Drawable del_drawable = mActionItems.get(2).mDrawable;
        del_drawable.setBounds(0, 0, 36, 36);
        popu_del.setCompoundDrawables(del_drawable, null, null, null);

        // 计算弹窗的实际宽高（WRAP_CONTENT 时需先测量内容）
        getContentView().measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        // WRAP_CONTENT and MATCH_PARENT are negative constants, so a negative size means the
        // measured value is used, while an explicit positive size is used as given.
        int popupWidth = getWidth() < 0 ? getContentView().getMeasuredWidth() : getWidth();
        // Placement example: anchor at (500, 300), 80 high, popup 200 by 60 gives x = 500 - 200 -
        // 10 = 290 and y = 300 - (60 - 80) / 2 = 310, so both centres sit at y = 340.
        int popupHeight = getHeight() < 0 ? getContentView().getMeasuredHeight() : getHeight();

        // 显示PopupWindow，位于控件左侧并垂直居中
        showAtLocation(view, popupGravity, mLocation[0] - popupWidth
                - LIST_PADDING, mLocation[1] - (popupHeight - view.getHeight())
                / 2);
    }

    /**
     * 增加子类项
     */
    public void addAction(ActionItem action) {
        // Null items are ignored, so they never take one of the button positions.
        if (action != null) {
            mActionItems.add(action);
            mIsDirty = true;
        }
    }

    /**
     * 清除所有子类项
     */
    public void cleanAction() {
        // The dirty flag is raised only when the list actually changes.
        if (!mActionItems.isEmpty()) {
            mActionItems.clear();
            mIsDirty = true;
        }
    }

    /**
     * 得到指定位置的子类项
     */
    public ActionItem getAction(int position) {
        // An out-of-range position returns null instead of throwing.
        if (position < 0 || position >= mActionItems.size())
            return null;
        return mActionItems.get(position);
    }

    /**
     * 设置监听事件
     */
    public void setItemOnClickListener(
            OnItemOnClickListener onItemOnClickListener) {
        this.mItemOnClickListener = onItemOnClickListener;
    }

    /**
     * 动作监听接口
     */
    public interface OnItemOnClickListener {
        /**
         * position is the item's index in the list, which is also the button index 0, 1 or 2.
         */
        public void onItemClick(ActionItem item, int position);
    }

}
