/*
 * A horizontal slider that lets the user pick one item from a list of strings. It draws a bar with
 * one nub per item and a label above each nub, and it moves a thumb child (a FrameLayout
 * container) along the bar. The constructor reads styled attributes into sizes and colours and
 * adds the container, onMeasure works out the bar geometry and the thumb position, onLayout places
 * the container, and onDraw paints the bar, nubs and labels. Touch input drags the thumb and, on
 * release, snaps it to the nearest nub and notifies the listener. thumbPosition is shared by
 * measure, layout, draw and touch, and a value at or below -2 thumb widths means the thumb has not
 * been placed yet.
 */
package com.ralvirex.premiumapp3.ui.controls;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Slider extends ViewGroup {
  private static final int ANIMATION_DURATION_MS = 250;
  private static final String SUPER_STATE = "SUPER_STATE";
  private static final String SELECTED_INDEX = "SELECTED_INDEX";
  private static final String ITEMS = "ITEMS";
  /**
   * Stays null until setItems or a state restore; measuring and drawing treat null as having no
   * items.
   */
  private List<String> items;
  private int selectedIndex;
  private int textScale = 2;
  private Paint textPaint = new Paint();
  private Paint linePaint = new Paint();
  private Paint nubPaint = new Paint();
  private RectF nubRect = new RectF();

  /**
   * Ensures children are measured only on the first onMeasure call.
   */
  private boolean measured = false;

  /**
   * True only after an ACTION_DOWN that lands on the thumb, and only while it is true do
   * ACTION_MOVE events move the thumb.
   */
  private boolean dragging = false;

  /**
   * Set on the first touch and never cleared, so from then on onMeasure keeps the current
   * thumbPosition unless it has been reset to the unplaced range.
   */
  private boolean interaction = false;

  /**
   * Sole child of this view, sized thumbWidth by thumbHeight, which hosts the thumb view.
   */
  ViewGroup thumbContainer;

  private View thumbView;
  private float thumbWidth;
  private float thumbHeight;
  private float thumbPaddingTop;
  private float thumbPaddingRight;
  private float thumbPaddingBottom;
  private float thumbPaddingLeft;
  private ColorStateList labelColour;
  private ColorStateList selectedLabelColour;
  private ColorStateList sliderBar;
  private ColorStateList sliderNub;
  private float sliderNubRadius;
  /**
   * Distance in pixels between adjacent nub centres, recomputed by onMeasure.
   */
  private int nubSpacing;
  private float textSize;
  private float textHeight;
  private float sliderBarWidth;
  private float sliderBarMaxSpacing;
  private int sliderBarLength;
  private int sliderBarStartX;
  private int sliderBarTop;
  private float current_width = 0.0f;

  /**
   * Left edge x of the thumb container in pixels.
   */
  private float thumbPosition = 0f;

  private static final float SLIDER_BAR_DEFAULT_NUB_RADIUS = 25;

  private static final float SLIDER_BAR_DEFAULT_TEXT_SIZE = 12f;

  private static final float DEFAULT_THUMB_WIDTH = 48;
  private static final float DEFAULT_THUMB_HEIGHT = 48;
  private static final float SLIDER_BAR_DEFAULT_WIDTH = 2;
  /**
   * A sentinel meaning the nub spacing has no cap, compared by value in onMeasure.
   */
  private static final float SLIDER_BAR_NO_MAX_SPACING = -1;

  public Slider(Context context) {
    this(context, null);
  }

  public Slider(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public Slider(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // The TypedArray must be recycled, which the finally block below does even if reading fails.
    TypedArray values = context.getTheme()
        .obtainStyledAttributes(attrs, R.styleable.SliderStyle, 0, 0);

    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    try {
      // Raw indices into the R.styleable.SliderStyle attribute array
      thumbWidth = values
          .getDimension(17,
              TypedValue
                  .applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_THUMB_WIDTH, displayMetrics));
      // Dimension defaults are given in dp and turned into pixels with the display metrics.
      thumbHeight = values
          .getDimension(9,
              TypedValue
                  .applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_THUMB_HEIGHT,
                      displayMetrics));
      // Each side padding falls back to a shared padding attribute, then to 0.
      thumbPaddingTop = values
          .getDimension(16,
              values.getDimension(10, 0));
      thumbPaddingRight = values
          .getDimension(14,
              values.getDimension(10, 0));
      thumbPaddingBottom = values
          .getDimension(11,
              values.getDimension(10, 0));
      thumbPaddingLeft = values
          .getDimension(13,
              values.getDimension(10, 0));
      sliderBar = values.getColorStateList(3);
      sliderNub = values.getColorStateList(6);
      // When no colour is set, both the enabled and disabled states use grey.
      if (sliderBar == null) {
        int[][] states = new int[][]{
            new int[]{android.R.attr.state_enabled}, // enabled
            new int[]{-android.R.attr.state_enabled}, // disabled
        };
        int[] colors = new int[]{
            Color.GRAY,
            Color.GRAY
        };
        sliderBar = new ColorStateList(states, colors);
      }
      if (sliderNub == null) {
        int[][] states = new int[][]{
            new int[]{android.R.attr.state_enabled}, // enabled
            new int[]{-android.R.attr.state_enabled}, // disabled
        };
        int[] colors = new int[]{
            Color.GRAY,
            Color.GRAY
        };
        sliderNub = new ColorStateList(states, colors);
      }
      sliderNubRadius = values.getDimension(7, TypedValue
          .applyDimension(TypedValue.COMPLEX_UNIT_DIP, SLIDER_BAR_DEFAULT_NUB_RADIUS,
              displayMetrics));
      sliderBarWidth = values.getDimension(5, TypedValue
          .applyDimension(TypedValue.COMPLEX_UNIT_DIP, SLIDER_BAR_DEFAULT_WIDTH, displayMetrics));
      sliderBarMaxSpacing = values
          .getDimension(4, SLIDER_BAR_NO_MAX_SPACING);
      // The container is created and added here, before any items exist, and its background comes
      // from an attribute drawable.
      thumbContainer = new FrameLayout(context);
      thumbContainer.setBackground(values.getDrawable(8));
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(thumbWidth),
          Math.round(thumbHeight));
      thumbContainer.setLayoutParams(params);
      addView(thumbContainer);
      labelColour = values.getColorStateList(0);
      if (labelColour == null) {
        int[][] states = new int[][]{
            new int[]{android.R.attr.state_enabled}, // enabled
            new int[]{-android.R.attr.state_enabled}, // disabled
        };
        int[] colors = new int[]{
            Color.BLACK,
            Color.BLACK
        };
        labelColour = new ColorStateList(states, colors);
      }
      selectedLabelColour = values
          .getColorStateList(2);
      if (selectedLabelColour == null) {
        int[][] states = new int[][]{
            new int[]{android.R.attr.state_enabled}, // enabled
            new int[]{-android.R.attr.state_enabled}, // disabled
        };
        int[] colors = new int[]{
            Color.BLACK,
            Color.BLACK
        };
        // With no selected colour given, selected labels share the plain label colour.
        selectedLabelColour = labelColour;
      }

      textSize = values.getDimension(1, TypedValue
          .applyDimension(TypedValue.COMPLEX_UNIT_SP, SLIDER_BAR_DEFAULT_TEXT_SIZE, displayMetrics));

      // The layout editor preview gets three sample items.
      if (isInEditMode()) {
        List<String> items = new ArrayList<>();
        items.add("Item 1");
        items.add("Item 2");
        items.add("Item 3");
        setItems(items);
      }

      // Five thumb widths to the left is below the -2 threshold, so the first onMeasure with two
      // or more items computes the position from selectedIndex.
      thumbPosition = thumbWidth * -5;
    } finally {
      values.recycle();
    }
    // A ViewGroup skips onDraw by default; this makes the bar and labels draw.
    setWillNotDraw(false);
  }

  @TargetApi(21)
  public Slider(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    // Only the superclass is set up here, so none of the attribute reading or thumb container
    // setup above runs.
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  private Rect bounds = new Rect();

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Finds the widest and tallest label at textSize; both stay 0 when there are no items.
    float textWidth = 0;
    textHeight = 0;
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    if (items != null && items.size() > 0) {
      textPaint.setTextSize(textSize);

      for (String item : items) {
        textPaint.getTextBounds(item, 0, item.length(), bounds);
        textWidth = Math.max(bounds.width(), textWidth);
        textHeight = Math.max(bounds.height(), textHeight);
      }
    }

    float realThumbWidth = thumbWidth + thumbPaddingRight + thumbPaddingLeft;
    float realThumbHeight = thumbHeight + thumbPaddingBottom + thumbPaddingTop;

    // Each item gets a slot as wide as the larger of the thumb footprint and the widest label,
    // e.g. a 48 px thumb, 60 px labels and 3 items give 180 px; height is the thumb footprint plus
    // the label height.
    int width = items == null ? 0 : Math.round(Math.max(realThumbWidth, textWidth) * items.size());
    int height = items == null ? 0 : Math.round(realThumbHeight + textHeight);

    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);

    // EXACTLY replaces the desired size, AT_MOST caps it, and UNSPECIFIED keeps it.
    if (widthMode == MeasureSpec.EXACTLY) {
      width = widthSize;
    } else if (widthMode == MeasureSpec.AT_MOST) {
      width = Math.min(width, widthSize);
    }

    if (heightMode == MeasureSpec.EXACTLY) {
      height = heightSize;
    } else if (heightMode == MeasureSpec.AT_MOST) {
      height = Math.min(height, heightSize);
    }

    // The bar spans the width minus one full thumb footprint, e.g. 180 - 48 = 132 px.
    sliderBarLength = width - Math.round(thumbWidth + thumbPaddingLeft + thumbPaddingRight);
    // The bar line sits textHeight below the vertical centre, which leaves room for labels above
    // it.
    sliderBarTop = Math.round((height / 2) + textHeight);

    // With two or more items the bar is centred and split into equal gaps, e.g. width 180 and
    // length 132 give start 24 and spacing 66, so nubs sit at 24, 90 and 156.
    if (items != null && items.size() > 1) {
      int pageWidth = width / 2;
      sliderBarStartX = pageWidth - sliderBarLength / 2;
      nubSpacing = sliderBarLength / (items.size() - 1);
      // With a cap of 40 px the spacing becomes 40, the length 80 and the start 90 - 40 = 50,
      // which keeps the shorter bar centred.
      if (this.sliderBarMaxSpacing != SLIDER_BAR_NO_MAX_SPACING
          && nubSpacing > this.sliderBarMaxSpacing) {
        nubSpacing = Math.round(this.sliderBarMaxSpacing);
        sliderBarStartX = pageWidth - (nubSpacing * (items.size() - 1)) / 2;
        sliderBarLength = nubSpacing * (items.size() - 1);
      }
      // Before any touch, or after setItems resets the position, the thumb is centred on the
      // selected nub, e.g. 24 - 24 + 66 * 1 = 66 for index 1.
      if (!interaction || thumbPosition <= thumbWidth * -2) {
        Log.i("THUMB_POSITION_BEFORE", String.valueOf(thumbPosition));
        thumbPosition = sliderBarStartX - (thumbWidth / 2) + (nubSpacing * selectedIndex);
        Log.i("THUMB_POSITION_AFTER", String.valueOf(thumbPosition));
      }
    } else {
      // With zero or one item the thumb is centred; nubSpacing ends up as the full width, which
      // keeps the later divisions by it nonzero.
      nubSpacing = 0;
      sliderBarStartX = width / 2;
      sliderBarLength = 0;
      nubSpacing = width;
      thumbPosition = sliderBarStartX - thumbWidth / 2;
    }

    if (!measured) {
      measureChildren(MeasureSpec.EXACTLY, MeasureSpec.EXACTLY);
      measured = true;
    }
    setMeasuredDimension(width, height);
  }

  @Override
  protected void onLayout(boolean b, int i, int i1, int i2, int i3) {
    Debug.info(String
        .format("SLIDER_THUMB_LAYOUT: %f; %f", thumbPosition, thumbContainer.getX()));
    // The container is centred vertically on the bar line and placed horizontally at
    // thumbPosition.
    int top = sliderBarTop;
    int marginY = Math.round(thumbHeight / 2);
    thumbContainer.layout(Math.round(thumbPosition), Math.round(top - marginY),
        Math.round(thumbWidth + thumbPosition),
        Math.round(top + marginY));
    // moveThumb places the thumb through setX (a translation), so the translation is cleared once
    // layout has put the left edge at thumbPosition; otherwise the offset would be applied twice.
    thumbContainer.setTranslationX(0);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int width = canvas.getWidth();
    int height = canvas.getHeight();

    if (items != null && items.size() > 0) {
      if (items != null && items.size() > 0) {
        // Bar and nub colours use each state list's default colour, whatever the view's state.
        linePaint.setStrokeWidth(sliderBarWidth);
        linePaint.setColor(sliderBar.getDefaultColor());
        linePaint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(
            sliderBarStartX,
            sliderBarTop,
            sliderBarStartX + sliderBarLength,
            sliderBarTop,
            linePaint
        );
        nubPaint.setColor(sliderNub.getDefaultColor());
        nubPaint.setStyle(Paint.Style.FILL);
        // Each nub is an oval sliderNubRadius wide; left starts so the first nub is centred on
        // sliderBarStartX and then steps by nubSpacing.
        int left = sliderBarStartX - Math.round(sliderNubRadius / 2);
        int top = sliderBarTop - Math.round(sliderNubRadius / 2);
        int bottom = sliderBarTop + Math.round(sliderNubRadius / 2);
        for (int i = 0; i < items.size(); i++) {
          nubRect.set(left, top, left + sliderNubRadius, bottom);
          canvas.drawOval(nubRect, nubPaint);
          String item = items.get(i);
          textPaint.getTextBounds(item, 0, item.length(), bounds);
          textPaint.setColor(
              (i == selectedIndex ? selectedLabelColour : labelColour)
                  .getDefaultColor());
          textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
          // dx is the distance from this nub's centre to the thumb's centre; distFraction goes
          // from 1 when they line up to 0 at one spacing or more.
          float dx = Math.abs(((float) left) + sliderNubRadius / 2 - (thumbPosition + thumbWidth / 2));
          float distFraction = 0.0f;

          if (dx < nubSpacing) {
            distFraction = (1 - (dx / nubSpacing));
          }

          // The label is centred on its nub and raised by up to half the thumb height as the thumb
          // nears, e.g. dx 33 with spacing 66 gives 0.5, a lift of thumbHeight / 4.
          float x = ((float) left) + sliderNubRadius / 2 - bounds.width() / 2;

          canvas.drawText(item, 0, item.length(),
              x,
              (sliderBarTop - bounds.height()) - (thumbHeight / 2) * distFraction,
              textPaint
          );
          left += nubSpacing;
        }
      }
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Only the first pointer's x is used.
    float localX = event.getX(0);

    interaction = true;

    if (event.getActionIndex() == 0 && event.getAction() == MotionEvent.ACTION_DOWN) {
      // A press inside the thumb's horizontal span starts a drag and centres the thumb under the
      // finger.
      if (localX < thumbPosition + thumbWidth && localX > thumbPosition) {
        moveThumb(localX - thumbWidth / 2);
        dragging = true;
      }
    } else if (event.getActionIndex() == 0 && event.getAction() == MotionEvent.ACTION_UP) {
      if (items != null && !items.isEmpty()) {
        // On release the thumb snaps to the nub nearest the finger, even if no drag took place.
        setSelectedIndexWithAnimation(findIndexAtPosition(localX));
      }
      dragging = false;
    } else if (event.getActionIndex() == 0 && event.getAction() == MotionEvent.ACTION_MOVE
        && dragging) {
      moveThumb(localX - thumbWidth / 2);
    }

    // Every event is consumed, so the view keeps receiving the move and up events of the gesture.
    return true;
  }

  private int findIndexAtPosition(float x) {
    // Rounds the offset from the bar start in units of spacing, then clamps to the list, e.g. x
    // 110, start 24 and spacing 66 give 86 / 66 = 1.3, so index 1, while x -10 gives 0.
    int newIndex = Math.round((x - sliderBarStartX) / nubSpacing);
    if (newIndex < 0) {
      newIndex = 0;
    } else if (newIndex > items.size() - 1) {
      newIndex = items.size() - 1;
    }
    return newIndex;
  }

  public void setItems(List<String> items) {
    this.items = items;
    selectedIndex = 0;
    // Exactly -2 thumb widths meets the <= test in onMeasure, so the thumb is repositioned at
    // index 0 even after user interaction.
    thumbPosition = thumbWidth * -2;
    requestLayout();
  }

  public List<String> getItems() {
    return items;
  }

  public ViewGroup getThumbContainer() {
    // Creates a bare container if none exists and returns the existing one otherwise.
    if (thumbContainer == null) {
      thumbContainer = new FrameLayout(getContext());
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
          Math.round(thumbWidth),
          Math.round(thumbHeight)
      );
    }
    return thumbContainer;
  }

  public void setThumbView(View view) {
    // Replaces everything in the container with the given view.
    getThumbContainer().removeAllViews();
    thumbContainer.addView(view);
    thumbView = view;
    requestLayout();
  }

  public void setThumbLayout(@LayoutRes int layout) {
    // The inflated layout fills the container and is centred in it, added next to any views
    // already there.
    thumbView = inflate(getContext(), layout, null);
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT
    );
    layoutParams.gravity = Gravity.CENTER;
    getThumbContainer().addView(thumbView, layoutParams);
    requestLayout();
  }

  /**
   * The listener is called on every call, including when the index does not change.
   */
  protected void selectItem(int index) {
    this.selectedIndex = index;
    if (itemSelectedListener != null) {
      itemSelectedListener.onItemSelected(this, index);
    }
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  public void setSelectedIndex(int selectedIndex) {
    this.selectItem(selectedIndex);
    // Jumps at once to the nub, using the geometry from the last onMeasure.
    moveThumb(sliderBarStartX - (thumbWidth / 2) + (nubSpacing * selectedIndex));
  }

  public void setSelectedIndexWithAnimation(int selectedIndex) {
    this.selectItem(selectedIndex);
    animateThumb(selectedIndex);
  }

  private void animateThumb(int index) {
    // The target is the thumb position that centres the thumb on the nub at index.
    float targetPosition = sliderBarStartX - (thumbWidth / 2) + (nubSpacing * index);
    ValueAnimator animator = ValueAnimator.ofFloat(thumbPosition, targetPosition);

    animator.setDuration(ANIMATION_DURATION_MS);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame goes through moveThumb, so labels redraw as the thumb passes.
        moveThumb((Float) animation.getAnimatedValue());
      }
    });

    animator.setInterpolator(new DecelerateInterpolator());
    animator.start();
  }

  private void moveThumb(float dX) {
    float tD = Math.abs(dX - thumbPosition);
    if (tD > 10) {
      Debug.info(String.format("SLIDER_THUMB: {%f}", tD));
    }
    thumbPosition = dX;
    // setX moves the container without a relayout, and invalidate then redraws the label lift for
    // the new position.
    thumbContainer.setX(thumbPosition);
    invalidate();
  }

  private ItemSelectedListener itemSelectedListener;

  public void setItemSelectedListener(ItemSelectedListener itemSelectedListener) {
    this.itemSelectedListener = itemSelectedListener;
  }

  public interface ItemSelectedListener {
    void onItemSelected(View view, int index);
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    // Saves the superclass state, the items as a string array when they exist, and the selected
    // index.
    Bundle bundle = new Bundle();
    bundle.putParcelable(SUPER_STATE, super.onSaveInstanceState());
    if (items != null) {
      String[] state = new String[items.size()];
      bundle.putStringArray(ITEMS, items.toArray(state));
    }
    bundle.putInt(SELECTED_INDEX, selectedIndex);
    return bundle;
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    if (state instanceof Bundle) {
      // Items are rebuilt as a new list, left empty when none were saved.
      items = new ArrayList<>();
      Bundle bundle = (Bundle) state;
      String[] items = bundle.getStringArray(ITEMS);
      if (items != null) {
        this.items.addAll(Arrays.asList(items));
      }
      this.selectedIndex = bundle.getInt(SELECTED_INDEX);
      super.onRestoreInstanceState(bundle.getParcelable(SUPER_STATE));
      return;
    }
    super.onRestoreInstanceState(state);
  }

  public int getSelectedLabelColour() {
    return selectedLabelColour.getDefaultColor();
  }

  /**
   * Wraps one colour into a state list used for both enabled and disabled; the change shows on the
   * next redraw.
   */
  public void setSelectedLabelColour(int selectedLabelColour) {
    int[][] states = new int[][]{
        new int[]{android.R.attr.state_enabled}, // enabled
        new int[]{-android.R.attr.state_enabled}, // disabled
    };
    int[] colors = new int[]{
        selectedLabelColour,
        selectedLabelColour
    };
    this.selectedLabelColour = new ColorStateList(states, colors);
  }

  /**
   * Returns the default colour of the state list, not a state-specific one.
   */
  public int getLabelColour() {
    return labelColour.getDefaultColor();
  }

  public void setLabelColour(int labelColour) {
    int[][] states = new int[][]{
        new int[]{android.R.attr.state_enabled}, // enabled
        new int[]{-android.R.attr.state_enabled}, // disabled
    };
    int[] colors = new int[]{
        labelColour,
        labelColour
    };
    this.labelColour = new ColorStateList(states, colors);
  }
}
