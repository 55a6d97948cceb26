/*
 * Positions a popup next to an anchor view, with an optional arrow pointing at it. setContentView
 * wraps the caller's view in an inflated frame that holds top and bottom arrow images and a
 * content slot, and rounds its corners when it has a background. calculatePosition then runs three
 * steps in order. updateAnchor computes posX, posY and the final arrowDirection. layoutArrow shows
 * the matching arrow and slides it under the anchor's centre. updateAnimation picks an animation
 * style from that direction and the anchor's horizontal position.
 */
package app.core;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qmuiteam.qmui.layout.IQMUILayout;
import com.qmuiteam.qmui.layout.QMUIFrameLayout;

public class ArrowPopupWindow extends BasePopup {

    /**
     * This is the requested placement. arrowDirection can differ once updateAnchor flips it
     * because the popup would not fit.
     */
    public int preferredDirection;

    protected static final int DIRECTION_TOP = 0;
    protected static final int DIRECTION_BOTTOM = 1;
    protected static final int DIRECTION_CENTER = 2;

    /**
     * Stays -1 until updateAnchor runs.
     */
    public int posX = -1;
    public int posY = -1;
    public int arrowDirection;
    public int anchorCenterX;
    /**
     * The minimum gap kept between the popup and the left or right screen edge.
     */
    public int edgeMargin = 0;
    /**
     * Serves as the top limit when placing the popup above the anchor and as the bottom limit when
     * placing it below.
     */
    public int topMargin = 0;
    public int offsetX = 0;

    /**
     * Extra vertical shift applied only when the final arrow direction is top or bottom
     * respectively; centred popups get no shift.
     */
    public int offsetTop = 0;
    public int offsetBottom = 0;

    public ImageView arrowTop;
    public ImageView arrowBottom;

    // 动画模式：1-3 使用固定的动画样式，4 按锚点在屏幕中的位置（左、中、右）选择样式
    public int animationMode = 4;

    public ArrowPopupWindow(Context context) {
        this(context, DIRECTION_CENTER);
    }

    public ArrowPopupWindow(Context context, int preferredDirection) {
        super(context);
        this.preferredDirection = preferredDirection;
        this.arrowDirection = preferredDirection;
    }

    public int getLayoutResId() {
        throw null;
    }

    @Override
    public Point calculatePosition(View contentView, View anchor) {
        // The order matters: layoutArrow reads posX, anchorCenterX and arrowDirection set here,
        // and updateAnimation reads arrowDirection.
        updateAnchor(anchor);
        layoutArrow();
        updateAnimation(screenSize.x, anchorCenterX);
        // Uses the direction after any flip, so a popup moved below its anchor gets offsetBottom.
        int offsetY = arrowDirection == DIRECTION_TOP ? offsetTop : arrowDirection == DIRECTION_BOTTOM ? offsetBottom : 0;
        return new Point(posX + offsetX, posY + offsetY);
    }

    @Override
    public void onDismiss() {

    }

    public int getCornerRadius(Context context) {
        throw null;
    }

    @Override
    public void setContentView(View contentView) {
        // Only views with a background are clipped to the corner radius. IQMUILayout views take
        // the radius directly, and other views are wrapped in a rounded QMUIFrameLayout.
        if (contentView.getBackground() != null) {
            if (contentView instanceof IQMUILayout) {
                ((IQMUILayout) contentView).setRadius(getCornerRadius(context));
            } else {
                QMUIFrameLayout cornerLayout = new QMUIFrameLayout(context);
                cornerLayout.setRadius(getCornerRadius(context));
                cornerLayout.addView(contentView);
                contentView = cornerLayout;
            }
        }
        // Inflated without a parent, so the XML root's layout params are not applied.
        FrameLayout contentRoot = (FrameLayout) LayoutInflater.from(context).inflate(getLayoutResId(), null, false);
        this.arrowTop = contentRoot.findViewById(R.id.ARROW_TOP);
        this.arrowBottom = contentRoot.findViewById(R.id.ARROW_BOTTOM);
        FrameLayout content = contentRoot.findViewById(R.id.CONTENT);
        content.addView(contentView);
        super.setContentView(contentRoot);
    }

    public final void updateAnchor(View anchor) {
        if (anchor != null) {
            int[] anchorPosition2D = new int[2];
            anchor.getLocationOnScreen(anchorPosition2D);
            // The popup is centred on the anchor and then clamped on the side the anchor is nearer
            // to. For example, with screen width 1080, popupWidth 400, edgeMargin 20 and anchor
            // centre 100: 100 - 200 = -100 is not above 20, so posX becomes 20.
            anchorCenterX = anchorPosition2D[0] + anchor.getWidth() / 2;
            if (anchorCenterX < screenSize.x / 2) {
                if (anchorCenterX - popupWidth / 2 > edgeMargin) {
                    posX = anchorCenterX - popupWidth / 2;
                } else {
                    posX = edgeMargin;
                }
            } else {
                if (anchorCenterX + popupWidth / 2 < screenSize.x - edgeMargin) {
                    posX = anchorCenterX - popupWidth / 2;
                } else {
                    posX = screenSize.x - edgeMargin - popupWidth;
                }
            }
            // Reset on every call so that an earlier flip does not stick.
            arrowDirection = preferredDirection;
            switch (preferredDirection) {
                case DIRECTION_CENTER:
                    // Centre placement aligns the popup's top with the anchor's top.
                    posY = anchorPosition2D[1];
                    break;
                case DIRECTION_TOP:
                    // DIRECTION_TOP puts the popup above the anchor. If its top would go above
                    // topMargin, it moves below the anchor and the direction flips to bottom.
                    posY = anchorPosition2D[1] - popupHeight;
                    if (posY < topMargin) {
                        posY = anchorPosition2D[1] + anchor.getHeight();
                        arrowDirection = DIRECTION_BOTTOM;
                    }
                    break;
                case DIRECTION_BOTTOM:
                    // DIRECTION_BOTTOM puts the popup below the anchor. If its bottom would pass
                    // the screen height minus topMargin, it moves above the anchor and the
                    // direction flips to top.
                    posY = anchorPosition2D[1] + anchor.getHeight();
                    if (posY > screenSize.y - topMargin - popupHeight) {
                        posY = anchorPosition2D[1] - popupHeight;
                        arrowDirection = DIRECTION_TOP;
                    }
                    break;
            }
        } else {
            // With no anchor, the popup is centred on the screen and shows no arrow.
            posX = (screenSize.x - popupWidth) / 2;
            posY = (screenSize.y - popupHeight) / 2;
            arrowDirection = DIRECTION_CENTER;
        }
    }

    public ViewGroup.LayoutParams createLayoutParams(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }

    public final void updateAnimation(int screenWidth, int anchorCenterX) {
        if (arrowBottom != null) {
            // Shifts the centre left by half the bottom arrow's measured width before comparing,
            // whichever arrow is in use.
            anchorCenterX = anchorCenterX - arrowBottom.getMeasuredWidth() / 2;
        }
        // Is 1 only when the arrow is on top, which selects the Top style variants; bottom and
        // centre arrows use the plain styles.
        int arrowTop = arrowDirection == DIRECTION_TOP ? 1 : 0;
        switch (animationMode) {
            case 1:
                popupWindow.setAnimationStyle(arrowTop != 0 ? R.style.leftTop : R.style.left);
                break;
            case 2:
                popupWindow.setAnimationStyle(arrowTop != 0 ? R.style.rightTop : R.style.right);
                break;
            case 3:
                popupWindow.setAnimationStyle(arrowTop != 0 ? R.style.centerTop : R.style.center);
                break;
            case 4:
                // Mode 4 splits the screen into quarters. With width 1080, shifted centres up to
                // 270 use the left styles, 271 to 809 the centre styles, and 810 or more the right
                // styles.
                if (anchorCenterX <= screenWidth / 4) {
                    popupWindow.setAnimationStyle(arrowTop != 0 ? R.style.leftTop : R.style.left);
                } else if (anchorCenterX > screenWidth / 4 && anchorCenterX < screenWidth / 4 * 3) {
                    popupWindow.setAnimationStyle(arrowTop != 0 ? R.style.centerTop : R.style.center);
                } else {
                    popupWindow.setAnimationStyle(arrowTop != 0 ? R.style.rightTop : R.style.right);
                }
                break;
        }
    }

    public void setPreferredDirection(int preferredDirection) {
        this.preferredDirection = preferredDirection;
    }

    public final void setViewVisible(View view, boolean visible) {
        if (view != null) {
            // INVISIBLE keeps the arrow's space in the layout, unlike GONE.
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public final void layoutArrow() {
        View arrowView;
        switch (arrowDirection) {
            case DIRECTION_CENTER:
                setViewVisible(arrowTop, false);
                setViewVisible(arrowBottom, false);
                arrowView = null;
                break;
            case DIRECTION_BOTTOM:
                setViewVisible(arrowTop, false);
                setViewVisible(arrowBottom, true);
                arrowView = arrowBottom;
                break;
            case DIRECTION_TOP:
                setViewVisible(arrowTop, true);
                setViewVisible(arrowBottom, false);
                arrowView = arrowTop;
                break;
            default:
                arrowView = null;
                break;
        }
        if (arrowView != null) {
            // The bottom arrow's width is used for either arrow. The margin puts the arrow's
            // centre under the anchor's centre: for example, anchor centre 100, posX 20 and width
            // 30 give a leftMargin of 65.
            int arrowWidth = arrowBottom.getMeasuredWidth();
            ViewGroup.MarginLayoutParams X = (ViewGroup.MarginLayoutParams) arrowView.getLayoutParams();
            X.leftMargin = anchorCenterX - posX - arrowWidth / 2;
        }
    }
}
