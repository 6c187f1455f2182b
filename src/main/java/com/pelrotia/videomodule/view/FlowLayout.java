/*
 * Arranges visible children in lines along one axis, horizontal for flow directions 0 and 2 and
 * vertical for 1 and 3. A new line starts when a child does not fit or asks for a break. onMeasure
 * measures each child, stores its axis-relative size and offsets in the child's LayoutParams and
 * groups the params into lines. applyGravity then shifts those offsets for center or fill
 * alignment. onLayout reads the stored values through layoutChild and turns them into screen
 * coordinates for the current direction, so it relies on onMeasure having run for the current
 * children.
 */
package com.pelrotia.videomodule.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.pelrotia.videomodule.R;

import java.util.ArrayList;

/**
 * Very simple implementation of a flow layout.
 */
public class FlowLayout extends ViewGroup {
    // layout attributes
    private int elementSpacing;
    /**
     * Gap between lines, while elementSpacing is the gap between neighbours on one line; both are
     * pixel sizes and stay 0 when built with the one-argument constructor, which reads no
     * attributes.
     */
    private int lineSpacing;
    private int gravity;
    /**
     * Values 0 to 3 select left to right, top to bottom, right to left and bottom to top, as
     * matched in layoutChild.
     */
    private int flowDirection;

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(final AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(final ViewGroup.LayoutParams p) {
        return createLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(final ViewGroup.LayoutParams p) {
        // Returning false for any other params type makes ViewGroup convert them through
        // generateLayoutParams(p) when a child is added, so the casts in onMeasure and layoutChild
        // get this class's LayoutParams.
        return p instanceof LayoutParams;
    }

    protected LayoutParams createDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public LayoutParams createLayoutParams(final AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    protected LayoutParams createLayoutParams(final ViewGroup.LayoutParams params) {
        return new LayoutParams(params);
    }

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        readAttributes(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        // Recycled in finally so the TypedArray is released even if a read throws.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        assert a != null;
        try {
            elementSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_elementSpacing, 0);
            lineSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_lineSpacing, 0);
            // Raw gravity bits; only applyGravity reads them, and only for centering or filling
            // along the flow axis.
            gravity = a.getInt(R.styleable.FlowLayout_android_gravity, 0);
            flowDirection = a.getInt(R.styleable.FlowLayout_flowDirection, 0);
        } finally {
            a.recycle();
        }
    }

    // flow directions 0 (left to right) and 2 (right to left) are horizontal
    private boolean isHorizontal() {
        return flowDirection == 0 || flowDirection == 2;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int modeWidth = MeasureSpec.getMode(widthMeasureSpec);

        final int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        final int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // An unbounded side is treated as Integer.MAX_VALUE, so with no limit along the flow axis
        // a line only breaks on breakLine.
        int width = modeWidth == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : sizeWidth;
        int height = modeHeight == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : sizeHeight;

        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        final int contentHeight = height - getPaddingTop() - getPaddingBottom();

        // AT_MOST and UNSPECIFIED both mean this side sizes to its content.
        final boolean wrapWidth = modeWidth != MeasureSpec.EXACTLY;
        final boolean wrapHeight = modeHeight != MeasureSpec.EXACTLY;

        final boolean horizontal = isHorizontal();

        int lineThickness = 0;
        int lineLength = 0;

        int totalThickness = 0;
        int totalLength = 0;

        // Length runs along the flow axis and thickness across it; from here on the loop works in
        // these axis-neutral terms.
        final int maxLength = horizontal ? contentWidth : contentHeight;
        final boolean wrapLength = horizontal ? wrapWidth : wrapHeight;

        // all line views
        final ArrayList<Pair<ArrayList<LayoutParams>, Integer>> lines = new ArrayList<>();

        // current line views
        ArrayList<LayoutParams> line = new ArrayList<>();

        final int N = getChildCount();
        for (int i = 0; i < N; i++) {
            final View child = getChildAt(i);
            assert child != null;

            if (child.getVisibility() == View.GONE) {
                continue;
            }

            final LayoutParams lp = (LayoutParams) child.getLayoutParams();

            // measure child
            assert lp != null;
            // Children are measured against the whole content area, not against the space left on
            // the current line.
            child.measure(
                    getChildMeasureSpec(lp.width, contentWidth, wrapWidth),
                    getChildMeasureSpec(lp.height, contentHeight, wrapHeight)
            );

            final int childLength, childThickness;
            if (horizontal) {
                childLength = child.getMeasuredWidth();
                childThickness = child.getMeasuredHeight();
            } else {
                childLength = child.getMeasuredHeight();
                childThickness = child.getMeasuredWidth();
            }

            //save child measure
            lp.childWidth = childLength;
            // childWidth holds the length along the flow axis and childHeight the thickness across
            // it; layoutChild swaps them back for vertical directions.
            lp.childHeight = childThickness;

            // A child starts a new line when it is the first visible child (the line is still
            // empty), has breakLine set, or would push the line, with its spacing, past maxLength.
            int approxLineLength = lineLength + elementSpacing + childLength;

            // check for line breaks
            if (!line.isEmpty() && !lp.breakLine && approxLineLength <= maxLength) {
                // we are on the current line
                lp.offsetX = elementSpacing + lineLength;
                // Example: maxLength 100, elementSpacing 10 and three 40-long children: the first
                // breaks on the empty line with offsetX 0 and lineLength 40, the second fits since
                // 40+10+40=90 and gets offsetX 50, and the third would reach 140, so it breaks.
                lineLength = approxLineLength;

                // calculate thickness
                lineThickness = Math.max(lineThickness, childThickness);
            } else {
                // break line
                totalLength = Math.max(lineLength, totalLength);
                // Closes the current line with its length for applyGravity; for the first visible
                // child this adds an empty line of length 0, which gravity leaves untouched.
                lines.add(new Pair<>(line, lineLength));
                line = new ArrayList<>();

                // calculate total thickness (no spacing above the first line)
                final int spacing = lines.size() == 1 ? 0 : lineSpacing;

                // update totals
                totalThickness = totalThickness + spacing + lineThickness;

                lp.offsetX = 0;
                lineThickness = childThickness;
                lineLength = childLength;
            }

            // offsetY is the distance across lines to the start of the child's line, already
            // including lineSpacing for every line after the first.
            lp.offsetY = totalThickness;
            line.add(lp);
        }
        // The last line is still open when the loop ends, so it is added and its thickness counted
        // here.
        lines.add(new Pair<>(line, lineLength));

        totalThickness += lineThickness;
        totalLength = Math.max(lineLength, totalLength);

        // With a wrapped length the lines align within the longest line; with an exact length,
        // within the content size.
        applyGravity(lines, wrapLength ? totalLength : maxLength);

        // Wrapped sides add padding back to the content totals while exact sides keep the spec
        // size; vertical flows swap which total becomes width and which height.
        if (horizontal) {
            final int w = wrapWidth ? totalLength + getPaddingLeft() + getPaddingRight() : width;
            final int h = wrapHeight ? totalThickness + getPaddingTop() + getPaddingBottom() : height;
            setMeasuredDimension(w, h);
        } else {
            final int w = wrapWidth ? totalThickness + getPaddingLeft() + getPaddingRight() : width;
            final int h = wrapHeight ? totalLength + getPaddingTop() + getPaddingBottom() : height;
            setMeasuredDimension(w, h);
        }
    }

    /**
     * A fixed size is always exact. MATCH_PARENT gets the exact content size only when this
     * layout's side is exact. WRAP_CONTENT, or any negative value on a wrapped side, gets the
     * content size as an upper bound.
     */
    private static int getChildMeasureSpec(final int dimension, final int size, final boolean wrapContent) {
        if (dimension >= 0) {
            return MeasureSpec.makeMeasureSpec(dimension, MeasureSpec.EXACTLY);
        } else if (!wrapContent && dimension != LayoutParams.WRAP_CONTENT) {
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        } else {
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
        }
    }

    /**
     * Adjusts the element position if gravity is used to center or fill (justify) the line.
     */
    private void applyGravity(final ArrayList<Pair<ArrayList<LayoutParams>, Integer>> lines, final int fixedSize) {
        // check if there is a need to adjust layout
        final boolean centerAlign, fillAlign;
        if (isHorizontal()) {
            // Only the axis's own bits count: left, right, start, top and bottom share the bit
            // that says an axis is given, and must not read as center.
            centerAlign = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL;
            fillAlign = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL;
        } else {
            centerAlign = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL;
            fillAlign = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL;
        }

        // Any other gravity, including 0, leaves the offsets from onMeasure unchanged.
        if (!centerAlign && !fillAlign) {
            return;
        }

        // for each line
        for (Pair<ArrayList<LayoutParams>, Integer> pair : lines) {
            // Free space on this line; pair.second is the line length recorded in onMeasure.
            final int offset = fixedSize - pair.second;
            final ArrayList<LayoutParams> line = pair.first;

            if (fillAlign) {
                final int n = line.size();
                if (n > 1) {
                    // Fill spreads the free space over the n-1 gaps and keeps the first child in
                    // place. Example: free space 10 and three children give distance 5, moving the
                    // second child by 5 and the third by 10. Integer division drops any remainder,
                    // and a lone child stays put.
                    final int distance = offset / (n - 1);
                    for (int i = 1; i < n; i++) {
                        final LayoutParams p = line.get(i);
                        p.offsetX += distance * i;
                    }
                }
            } else {
                // Center moves the whole line by half the free space.
                final int distance = offset / 2;
                for (LayoutParams p : line) {
                    p.offsetX += distance;
                }
            }
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        final int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        final int N = getChildCount();
        for (int i = 0; i < N; i++) {
            final View child = getChildAt(i);
            assert child != null;

            if (child.getVisibility() == View.GONE)
                continue;

            layoutChild(child, width, height);
        }
    }

    /**
     * Layout of the child based on the flow direction.
     */
    private void layoutChild(final View child, final int width, final int height) {
        final int left, top, right, bottom;

        final LayoutParams lp = (LayoutParams) child.getLayoutParams();

        assert lp != null;
        // offsetX runs along the line and offsetY across lines, so vertical cases swap them onto
        // top and left, and reversed directions measure from the far edge. Example for right to
        // left: width 200, offsetX 10 and childWidth 40 give left 150 and right 190.
        switch (flowDirection) {
            case 1: // top to bottom
                left = lp.offsetY;
                top = lp.offsetX;
                right = lp.offsetY + lp.childHeight;
                bottom = lp.offsetX + lp.childWidth;
                break;
            case 2: // right to left
                left = width - lp.offsetX - lp.childWidth;
                top = lp.offsetY;
                right = width - lp.offsetX;
                bottom = lp.offsetY + lp.childHeight;
                break;
            case 3: // bottom to top
                left = lp.offsetY;
                top = height - lp.offsetX - lp.childWidth;
                right = lp.offsetY + lp.childHeight;
                bottom = height - lp.offsetX;
                break;
            default: // left to right
                left = lp.offsetX;
                top = lp.offsetY;
                right = lp.offsetX + lp.childWidth;
                bottom = lp.offsetY + lp.childHeight;
        }
        // Offsets are content-relative, so the left and top padding are added to both edges.
        child.layout(left + getPaddingLeft(), top + getPaddingTop(), right + getPaddingLeft(), bottom + getPaddingTop());
    }

    public static class LayoutParams extends MarginLayoutParams {
        /**
         * Set from layout_breakLine in XML; when true the child always starts a new line.
         */
        public boolean breakLine;

        private int childWidth, childHeight;
        /**
         * Filled by onMeasure and adjusted by applyGravity, then read by layoutChild, so they only
         * hold current values after a measure pass.
         */
        private int offsetX, offsetY;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            final TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.FlowLayout_Layout);
            assert a != null;
            try {
                breakLine = a.getBoolean(R.styleable.FlowLayout_Layout_layout_breakLine, false);
            } finally {
                a.recycle();
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams lp) {
            super(lp);
        }
    }

}
