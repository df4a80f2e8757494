package est.taxi.android;

/**
 * Each int[] lists the attribute ids of one styleable, and each Name_attr constant is that
 * attribute's index into its array, as read from a TypedArray. Reordering or inserting entries in
 * an array breaks every index constant for it.
 */
public final class StyleableAttrs {
	/**
	 * Two entries: address is at index 0 and comment at index 1.
	 */
	public static final int[] AddressTextView = { 2130771973,
		2130771974 };

	public static final int AddressTextView_address = 0x00;

	public static final int AddressTextView_comment = 0x01;


	/**
	 * Platform attributes come first, matching the _android_ constants at indices 0 and 1.
	 */
	public static final int[] CirclePageIndicator = { android.R.attr.orientation,
		android.R.attr.background, 2130771968, 2130771971,
		2130771975, 2130771976, 2130771977, 2130771978,
		2130771979, };

	public static final int CirclePageIndicator_centered = 0x02;

	public static final int CirclePageIndicator_fillColor = 0x04;

	public static final int CirclePageIndicator_pageColor = 0x05;

	public static final int CirclePageIndicator_radius = 0x06;

	public static final int CirclePageIndicator_snap = 0x07;

	public static final int CirclePageIndicator_strokeColor = 0x08;

	/**
	 * Indices do not follow declaration order here: strokeWidth is 3 while fillColor is 4.
	 */
	public static final int CirclePageIndicator_strokeWidth = 0x03;

	public static final int CirclePageIndicator_android_orientation = 0x00;

	public static final int CirclePageIndicator_android_background = 0x01;

	public static final int[] FlipView = { 2130771980,
		2130771981, 2130771982 };

	public static final int FlipView_digit = 0x00;

	public static final int FlipView_position = 0x01;

	public static final int FlipView_animationDuration = 0x02;

	public static final int[] HeaderTextView = { 2130771983,
		2130771984, 2130771985,
		2130771986 };

	public static final int HeaderTextView_endColor = 0x01;

	public static final int HeaderTextView_gradientAngle = 0x02;

	public static final int HeaderTextView_startColor = 0x00;

	public static final int HeaderTextView_textAngle = 0x03;

	/**
	 * 2130771968 sits at index 2 in CirclePageIndicator but at index 1 here; each constant follows
	 * its own array's positions.
	 */
	public static final int[] LinePageIndicator = { android.R.attr.background,
		2130771968, 2130771970,
		2130771971, 2130771972, 2130771987,
		2130771988 };

	public static final int LinePageIndicator_centered = 0x01;

	public static final int LinePageIndicator_gapWidth = 0x06;

	public static final int LinePageIndicator_lineWidth = 0x05;

	public static final int LinePageIndicator_selectedColor = 0x02;

	public static final int LinePageIndicator_strokeWidth = 0x03;

	public static final int LinePageIndicator_unselectedColor = 0x04;

	public static final int LinePageIndicator_android_background = 0x00;

	public static final int[] MultiDirectionSlidingDrawer = { 2130771969,
		2130771989, 2130771990, 2130771991, 2130771992,
		2130771993, 2130771994 };

	public static final int MultiDirectionSlidingDrawer_allowSingleTap = 0x05;

	public static final int MultiDirectionSlidingDrawer_animateOnClick = 0x06;

	public static final int MultiDirectionSlidingDrawer_bottomOffset = 0x03;

	public static final int MultiDirectionSlidingDrawer_content = 0x02;

	public static final int MultiDirectionSlidingDrawer_direction = 0x00;

	public static final int MultiDirectionSlidingDrawer_handle = 0x01;

	public static final int MultiDirectionSlidingDrawer_topOffset = 0x04;

	public static final int[] SlidingMenu = { 2130771995,
		2130771996, 2130771997,
		2130771998, 2130771999, 2130772000,
		2130772001, 2130772002,
		2130772003, 2130772004, };

	public static final int SlidingMenu_aboveTouchMode = 0x04;

	public static final int SlidingMenu_behindFadeDegree = 0x09;

	public static final int SlidingMenu_behindFadeEnabled = 0x08;

	public static final int SlidingMenu_behindOffset = 0x02;

	public static final int SlidingMenu_behindScrollScale = 0x03;

	public static final int SlidingMenu_behindTouchMode = 0x05;

	public static final int SlidingMenu_shadowDrawable = 0x06;

	public static final int SlidingMenu_shadowWidth = 0x07;

	public static final int SlidingMenu_viewAbove = 0x00;

	public static final int SlidingMenu_viewBehind = 0x01;

	/**
	 * Seven platform attributes fill indices 0 to 6, so the custom attributes start at 0x07.
	 */
	public static final int[] TitlePageIndicator = { android.R.attr.textSize,
		android.R.attr.textColor, android.R.attr.background, android.R.attr.shadowColor, android.R.attr.shadowDx,
		android.R.attr.shadowDy, android.R.attr.shadowRadius, 2130771970, 2130772005,
		2130772006, 2130772007, 2130772008,
		2130772009, 2130772010, 2130772011,
		2130772012, 2130772013, 2130772014, 2130772015, 2130772016, };

	/**
	 * 0x11 is 17; the indices run up to 0x13 (19), the last of the 20 entries.
	 */
	public static final int TitlePageIndicator_allBold = 0x11;

	public static final int TitlePageIndicator_clipPadding = 0x08;

	public static final int TitlePageIndicator_footerColor = 0x09;

	public static final int TitlePageIndicator_footerIndicatorHeight = 0x0c;

	public static final int TitlePageIndicator_footerIndicatorStyle = 0x0b;

	public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 0x0d;

	public static final int TitlePageIndicator_footerLineHeight = 0x0a;

	public static final int TitlePageIndicator_footerPadding = 0x0e;

	public static final int TitlePageIndicator_linePosition = 0x0f;

	public static final int TitlePageIndicator_selectedBold = 0x10;

	public static final int TitlePageIndicator_selectedColor = 0x07;

	public static final int TitlePageIndicator_titlePadding = 0x12;

	public static final int TitlePageIndicator_topPadding = 0x13;

	public static final int TitlePageIndicator_android_textSize = 0x00;

	public static final int TitlePageIndicator_android_textColor = 0x01;

	public static final int TitlePageIndicator_android_background = 0x02;

	public static final int TitlePageIndicator_android_shadowColor = 0x03;

	public static final int TitlePageIndicator_android_shadowDx = 0x04;

	public static final int TitlePageIndicator_android_shadowDy = 0x05;

	public static final int TitlePageIndicator_android_shadowRadius = 0x06;

	/**
	 * 2130771970 is selectedColor at index 1 here, at index 2 in LinePageIndicator and at index 7
	 * in TitlePageIndicator.
	 */
	public static final int[] UnderlinePageIndicator = { android.R.attr.background,
		2130771970, 2130772017,
		2130772018, 2130772019, };

	public static final int UnderlinePageIndicator_fadeDelay = 0x03;

	public static final int UnderlinePageIndicator_fadeLength = 0x04;

	public static final int UnderlinePageIndicator_fades = 0x02;

	public static final int UnderlinePageIndicator_selectedColor = 0x01;

	public static final int UnderlinePageIndicator_android_background = 0x00;

	public static final int[] ViewPagerIndicator = { 2130772020,
		2130772021,
		2130772022,
		2130772023,
		2130772024,
		2130772025, };

	public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0x00;

	public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 0x01;

	public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 0x02;

	/**
	 * Tab is 4 and Title is 3, so match these by value, not by name order.
	 */
	public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 0x04;

	public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 0x03;

	public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 0x05;
}
