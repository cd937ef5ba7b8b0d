package com.vellania.powerlibrary;

public final class R {
    public static final class anim {
        /**  Used for new fragment to slide in from bottom.
         */
        public static final int fragment_slide_in_bottom = 0x7f040000;
        /**  Used for new fragment to slide in from left.
         */
        public static final int fragment_slide_in_left = 0x7f040001;
        /**  Used for new fragment to slide in from right.
         */
        public static final int fragment_slide_in_right = 0x7f040002;
        /**  Used for new fragment to slide in from top.
         */
        public static final int fragment_slide_in_top = 0x7f040003;
        /**  Used for old fragment to slide out to left.
         */
        public static final int fragment_slide_out_left = 0x7f040004;
        /**  Used for old fragment to slide out to right.
         */
        public static final int fragment_slide_out_right = 0x7f040005;
        /**  Used for old fragment to slide out to top.
         */
        public static final int fragment_slide_out_top = 0x7f040006;
    }
    public static final class attr {
        /**  Style for the CirclePageIndicator.
         */
        public static final int circlePageIndicatorStyle = 0x7f01001b;
        /**  Error drawable for IQRemoteImageView.
         */
        public static final int errorDrawable = 0x7f010013;
        /**  Indeterminate drawable for IQRemoteImageView.
         */
        public static final int indeterminateDrawable = 0x7f010012;
        /**  Auto load flag for IQRemoteImageView.
         */
        public static final int autoLoad = 0x7f010014;
        /**  Image url for IQRemoteImageView.
         */
        public static final int imageUrl = 0x7f010015;
        /**  Corner radius for IQRoundedImage.
         */
        public static final int cornerRadius = 0x7f010016;
        /**  Ignore Top Left Corner Rounded Effect for IQRoundedImage.
         */
        public static final int ignoreRoundedRectTopLeft = 0x7f010017;
        /**  Ignore Top Right Corner Rounded Effect for IQRoundedImage.
         */
        public static final int ignoreRoundedRectTopRight = 0x7f010018;
        /**  Ignore Bottom Right Corner Rounded Effect for IQRoundedImage.
         */
        public static final int ignoreRoundedRectBottomRight = 0x7f010019;
        /**  Ignore Bottom Left Corner Rounded Effect for IQRoundedImage.
         */
        public static final int ignoreRoundedRectBottomLeft = 0x7f01001a;
        public static final int fillColor = 0x7f01001c;
        public static final int pageColor = 0x7f01001d;
        public static final int radius = 0x7f01001e;
        public static final int snap = 0x7f01001f;
        public static final int strokeColor = 0x7f010020;
        public static final int centered = 0x7f010021;
        public static final int strokeWidth = 0x7f010022;
        public static final int switchStyle = 0x7f010023;
        /**  Drawable used for the switch thumb
         */
        public static final int thumb = 0x7f010024;
        /**  Drawable used for the switch track
         */
        public static final int track = 0x7f010025;
        /**  Text to use when the switch is in the checked/"on" state.
         */
        public static final int textOn = 0x7f010026;
        /**  Text to use when the switch is in the unchecked/"off" state.
         */
        public static final int textOff = 0x7f010027;
        /**  Amount of padding on either side of text within the switch thumb.
         */
        public static final int thumbTextPadding = 0x7f010028;
        /**  Text color, typeface, size, and style for the text inside of a switch.
         */
        public static final int switchTextAppearance = 0x7f010029;
        /**  Minimum width for the switch component
         */
        public static final int switchMinWidth = 0x7f01002a;
        /**  Minimum space between the switch and caption text
         */
        public static final int switchPadding = 0x7f01002b;
        public static final int textAppearance = 0x7f01002c;
        /**  Color of text.
         */
        public static final int textColor1 = 0x7f01002d;
        /**  Size of text.
         */
        public static final int textSize1 = 0x7f01002e;
        /**  Style (bold, italic, bolditalic) for the text.
         */
        public static final int textStyle1 = 0x7f01002f;
        /**  Typeface that a TextView uses to display text.
         */
        public static final int typeface1 = 0x7f010030;
        /**  Font family (named by string) for the text.
         */
        public static final int fontFamily1 = 0x7f010031;
        /**  Color of highlighted text.
         */
        public static final int textColorHighlight1 = 0x7f010032;
        /**  Color of hint text (displayed when the field is empty).
         */
        public static final int textColorHint1 = 0x7f010033;
        /**  Color of link text (URLs).
         */
        public static final int textColorLink1 = 0x7f010034;
        /**  Present the text in ALL CAPS.
         */
        public static final int textAllCaps1 = 0x7f010035;
    }
    public static final class bool {
        /**  Default value for centered
         */
        public static final int default_circle_indicator_centered = 0x7f0b0000;
        /**  Default value for snap
         */
        public static final int default_circle_indicator_snap = 0x7f0b0001;
    }
    public static final class color {
        /**  Default Circle Indicator Fill Color
         */
        public static final int default_circle_indicator_fill_color = 0x7f070008;
        /**  Default Circle Indicator Page Color
         */
        public static final int default_circle_indicator_page_color = 0x7f070007;
        /**  Default Circle Indicator Stroke Color
         */
        public static final int default_circle_indicator_stroke_color = 0x7f070009;
        public static final int transparentBlack = 0x7f07000a;
    }
    public static final class dimen {
        /**  The left margin of the SlideMenu
         */
        public static final int slidingmenu_offset = 0x7f06000d;
        /**  The margin at the top of the expand list
         */
        public static final int list_padding = 0x7f06000e;
        /**  The width of the menu shadow
         */
        public static final int shadow_width = 0x7f06000f;
        /**  Default Circle Radius
         */
        public static final int default_circle_indicator_radius = 0x7f060011;
        /**  Default Circle Stroke Width
         */
        public static final int default_circle_indicator_stroke_width = 0x7f060010;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f020051;
        public static final int switch_bg_disabled_holo_dark = 0x7f02008c;
        public static final int switch_bg_disabled_holo_light = 0x7f02008d;
        public static final int switch_bg_focused_holo_dark = 0x7f02008e;
        public static final int switch_bg_focused_holo_light = 0x7f02008f;
        public static final int switch_bg_holo_dark = 0x7f020090;
        public static final int switch_bg_holo_light = 0x7f020091;
        public static final int switch_inner_holo_dark = 0x7f020092;
        public static final int switch_inner_holo_light = 0x7f020093;
        public static final int switch_thumb_activated_holo_dark = 0x7f020094;
        public static final int switch_thumb_activated_holo_light = 0x7f020095;
        public static final int switch_thumb_disabled_holo_dark = 0x7f020096;
        public static final int switch_thumb_disabled_holo_light = 0x7f020097;
        public static final int switch_thumb_holo_dark = 0x7f020098;
        public static final int switch_thumb_holo_light = 0x7f020099;
        public static final int switch_thumb_pressed_holo_dark = 0x7f02009a;
        public static final int switch_thumb_pressed_holo_light = 0x7f02009b;
        public static final int switch_track_holo_dark = 0x7f02009c;
        public static final int switch_track_holo_light = 0x7f02009d;
    }
    public static final class id {
        public static final int headerLayout = 0x7f050040;
        public static final int expandablelist = 0x7f05003f;
        public static final int textView = 0x7f050029;
        public static final int groupLayout = 0x7f05004c;
        public static final int groupTextView = 0x7f05004d;
        public static final int childTextView = 0x7f05004f;
        public static final int childLayout = 0x7f05004e;
        public static final int scrollParent = 0x7f05008a;
        public static final int backLayout = 0x7f050088;
        public static final int scrollView = 0x7f050089;
        public static final int paddingLayout = 0x7f05008b;
        public static final int frontLayout = 0x7f05008c;
        public static final int moreLayout = 0x7f0500bd;
    }
    public static final class integer {
        /**  Default value for number of columns
         */
        public static final int num_cols = 0x7f0a0000;
        /**  Default value for orientation
         */
        public static final int default_circle_indicator_orientation = 0x7f0a0001;
    }
    public static final class layout {
        public static final int basedialog_layout = 0x7f030002;
        public static final int child_item = 0x7f030003;
        public static final int expandable_section_list = 0x7f030013;
        public static final int group_header = 0x7f030015;
        public static final int list_item = 0x7f030017;
        public static final int more_item = 0x7f030020;
        public static final int parallax_view = 0x7f030025;
        public static final int section_item = 0x7f03002d;
    }
    public static final class string {
        public static final int msg_internet_problem = 0x7f08001c;
        public static final int app_name = 0x7f080019;
        public static final int msg_server_not_found = 0x7f08001d;
        public static final int msg_unknown_error = 0x7f08001e;
        public static final int msg_unauthorized = 0x7f08001f;
        public static final int msg_network_not_available = 0x7f080020;
        public static final int textOn = 0x7f080021;
        public static final int hello_world = 0x7f08001a;
        public static final int menu_settings = 0x7f08001b;
        public static final int textOff = 0x7f080022;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f090002;
        public static final int AppTheme = 0x7f090003;
        public static final int switch_dark = 0x7f090004;
        public static final int switch_light = 0x7f090005;
        public static final int TextAppearance = 0x7f090006;
        public static final int AppThemeDark = 0x7f090007;
        public static final int AppThemeLight = 0x7f090008;
    }
    public static final class styleable {
        /**  Attributes that can be used with a Switch.
       <p>These include the following:</p>
       <ul>
       <li><code>Switch_thumb</code></li>
       <li><code>Switch_track</code></li>
       <li><code>Switch_textOn</code></li>
       <li><code>Switch_textOff</code></li>
       <li><code>Switch_thumbTextPadding</code></li>
       <li><code>Switch_switchTextAppearance</code></li>
       <li><code>Switch_switchMinWidth</code></li>
       <li><code>Switch_switchPadding</code></li>
       </ul>
       @see #Switch_switchMinWidth
       @see #Switch_switchPadding
       @see #Switch_switchTextAppearance
       @see #Switch_textOff
       @see #Switch_textOn
       @see #Switch_thumb
       @see #Switch_thumbTextPadding
       @see #Switch_track
         */
        public static final int[] Switch = {
            0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027,
            0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b
        };
        /**  Attributes that can be used with a TextAppearanceSwitch.
       <p>These include the following:</p>
       <ul>
       <li><code>TextAppearanceSwitch_textColor1</code></li>
       <li><code>TextAppearanceSwitch_textSize1</code></li>
       <li><code>TextAppearanceSwitch_textStyle1</code></li>
       <li><code>TextAppearanceSwitch_typeface1</code></li>
       <li><code>TextAppearanceSwitch_fontFamily1</code></li>
       <li><code>TextAppearanceSwitch_textColorHighlight1</code></li>
       <li><code>TextAppearanceSwitch_textColorHint1</code></li>
       <li><code>TextAppearanceSwitch_textColorLink1</code></li>
       <li><code>TextAppearanceSwitch_textAllCaps1</code></li>
       </ul>
       @see #TextAppearanceSwitch_fontFamily1
       @see #TextAppearanceSwitch_textAllCaps1
       @see #TextAppearanceSwitch_textColor1
       @see #TextAppearanceSwitch_textColorHighlight1
       @see #TextAppearanceSwitch_textColorHint1
       @see #TextAppearanceSwitch_textColorLink1
       @see #TextAppearanceSwitch_textSize1
       @see #TextAppearanceSwitch_textStyle1
       @see #TextAppearanceSwitch_typeface1
         */
        public static final int[] TextAppearanceSwitch = {
            0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030,
            0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034,
            0x7f010035
        };
        /**  Attributes that can be used with a IQRemoteImageView.
       <p>These include the following:</p>
       <ul>
       <li><code>IQRemoteImageView_indeterminateDrawable</code></li>
       <li><code>IQRemoteImageView_errorDrawable</code></li>
       <li><code>IQRemoteImageView_autoLoad</code></li>
       <li><code>IQRemoteImageView_imageUrl</code></li>
       </ul>
       @see #IQRemoteImageView_autoLoad
       @see #IQRemoteImageView_errorDrawable
       @see #IQRemoteImageView_imageUrl
       @see #IQRemoteImageView_indeterminateDrawable
         */
        public static final int[] IQRemoteImageView = {
            0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015
        };
        /**  Attributes that can be used with a IQRoundedImage.
       <p>These include the following:</p>
       <ul>
       <li><code>IQRoundedImage_cornerRadius</code></li>
       <li><code>IQRoundedImage_ignoreRoundedRectTopLeft</code></li>
       <li><code>IQRoundedImage_ignoreRoundedRectTopRight</code></li>
       <li><code>IQRoundedImage_ignoreRoundedRectBottomRight</code></li>
       <li><code>IQRoundedImage_ignoreRoundedRectBottomLeft</code></li>
       </ul>
       @see #IQRoundedImage_cornerRadius
       @see #IQRoundedImage_ignoreRoundedRectBottomLeft
       @see #IQRoundedImage_ignoreRoundedRectBottomRight
       @see #IQRoundedImage_ignoreRoundedRectTopLeft
       @see #IQRoundedImage_ignoreRoundedRectTopRight
         */
        public static final int[] IQRoundedImage = {
            0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019,
            0x7f01001a
        };
        /**  Attributes that can be used with a CirclePageIndicator.
       <p>These include the following:</p>
       <ul>
       <li><code>CirclePageIndicator_android_orientation</code></li>
       <li><code>CirclePageIndicator_android_background</code></li>
       <li><code>CirclePageIndicator_fillColor</code></li>
       <li><code>CirclePageIndicator_pageColor</code></li>
       <li><code>CirclePageIndicator_radius</code></li>
       <li><code>CirclePageIndicator_snap</code></li>
       <li><code>CirclePageIndicator_strokeColor</code></li>
       <li><code>CirclePageIndicator_centered</code></li>
       <li><code>CirclePageIndicator_strokeWidth</code></li>
       </ul>
       @see #CirclePageIndicator_android_background
       @see #CirclePageIndicator_android_orientation
       @see #CirclePageIndicator_centered
       @see #CirclePageIndicator_fillColor
       @see #CirclePageIndicator_pageColor
       @see #CirclePageIndicator_radius
       @see #CirclePageIndicator_snap
       @see #CirclePageIndicator_strokeColor
       @see #CirclePageIndicator_strokeWidth
         */
        public static final int[] CirclePageIndicator = {
            0x010100c4, 0x010100d4, 0x7f01001c, 0x7f01001d,
            0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
            0x7f010022
        };
        /**  Attributes that can be used with a ViewPagerIndicator.
       <p>These include the following:</p>
       <ul>
       <li><code>ViewPagerIndicator_circlePageIndicatorStyle</code></li>
       </ul>
       @see #ViewPagerIndicator_circlePageIndicatorStyle
         */
        public static final int[] ViewPagerIndicator = {
            0x7f01001b
        };
        /**  This symbol is the offset where the {@link android.R.attr#background}
       attribute's value can be found in the {@link #CirclePageIndicator} array.
         */
        public static final int CirclePageIndicator_android_background = 1;
        /**  This symbol is the offset where the {@link android.R.attr#orientation}
       attribute's value can be found in the {@link #CirclePageIndicator} array.
         */
        public static final int CirclePageIndicator_android_orientation = 0;
        /**  This symbol is the offset where the {@link com.vellania.powerlibrary.R.attr#centered}
       attribute's value can be found in the {@link #CirclePageIndicator} array.
         */
        public static final int CirclePageIndicator_centered = 7;
        /**  This symbol is the offset where the {@link com.vellania.powerlibrary.R.attr#fillColor}
       attribute's value can be found in the {@link #CirclePageIndicator} array.
         */
        public static final int CirclePageIndicator_fillColor = 2;
        /**  This symbol is the offset where the {@link com.vellania.powerlibrary.R.attr#pageColor}
       attribute's value can be found in the {@link #CirclePageIndicator} array.
         */
        public static final int CirclePageIndicator_pageColor = 3;
        /**  This symbol is the offset where the {@link com.vellania.powerlibrary.R.attr#radius}
       attribute's value can be found in the {@link #CirclePageIndicator} array.
         */
        public static final int CirclePageIndicator_radius = 4;
        /**  This symbol is the offset where the {@link com.vellania.powerlibrary.R.attr#snap}
       attribute's value can be found in the {@link #CirclePageIndicator} array.
         */
        public static final int CirclePageIndicator_snap = 5;
        /**  This symbol is the offset where the {@link com.vellania.powerlibrary.R.attr#strokeColor}
       attribute's value can be found in the {@link #CirclePageIndicator} array.
         */
        public static final int CirclePageIndicator_strokeColor = 6;
        /**  This symbol is the offset where the {@link com.vellania.powerlibrary.R.attr#strokeWidth}
       attribute's value can be found in the {@link #CirclePageIndicator} array.
         */
        public static final int CirclePageIndicator_strokeWidth = 8;
        /**  This symbol is the offset where the {@link com.vellania.powerlibrary.R.attr#autoLoad}
       attribute's value can be found in the {@link #IQRemoteImageView} array.

<p>If true, downloading of the image from the server starts
at the time of view initialization.
         */
        public static final int IQRemoteImageView_autoLoad = 2;
        /**  This symbol is the offset where the {@link com.vellania.powerlibrary.R.attr#errorDrawable}
       attribute's value can be found in the {@link #IQRemoteImageView} array.

<p>Drawable to draw when there is an error in loading image
from server
         */
        public static final int IQRemoteImageView_errorDrawable = 1;
        /**  This symbol is the offset where the {@link com.vellania.powerlibrary.R.attr#imageUrl}
       attribute's value can be found in the {@link #IQRemoteImageView} array.

<p>Image url for IQRemoteImageView</p>
         */
        public static final int IQRemoteImageView_imageUrl = 3;
        /**  This symbol is the offset where the {@link com.vellania.powerlibrary.R.attr#indeterminateDrawable}
       attribute's value can be found in the {@link #IQRemoteImageView} array.
         */
        public static final int IQRemoteImageView_indeterminateDrawable = 0;
        /**  This symbol is the offset where the {@link com.vellania.powerlibrary.R.attr#cornerRadius}
       attribute's value can be found in the {@link #IQRoundedImage} array.

<p>This defines radius to be used for rounding four
corner of the view.
         */
        public static final int IQRoundedImage_cornerRadius = 0;
        /**  This symbol is the offset where the {@link com.vellania.powerlibrary.R.attr#ignoreRoundedRectBottomLeft}
       attribute's value can be found in the {@link #IQRoundedImage} array.

<p>If true the bottom left corner of the view is not rounded.
         */
        public static final int IQRoundedImage_ignoreRoundedRectBottomLeft = 4;
        /**  This symbol is the offset where the {@link com.vellania.powerlibrary.R.attr#ignoreRoundedRectBottomRight}
       attribute's value can be found in the {@link #IQRoundedImage} array.

<p>If true the bottom right corner of the view is not rounded.
         */
        public static final int IQRoundedImage_ignoreRoundedRectBottomRight = 3;
        /**  This symbol is the offset where the {@link com.vellania.powerlibrary.R.attr#ignoreRoundedRectTopLeft}
       attribute's value can be found in the {@link #IQRoundedImage} array.

<p>If true the top left corner of the view is not rounded.
         */
        public static final int IQRoundedImage_ignoreRoundedRectTopLeft = 1;
        /**  This symbol is the offset where the {@link com.vellania.powerlibrary.R.attr#ignoreRoundedRectTopRight}
       attribute's value can be found in the {@link #IQRoundedImage} array.

<p>If true the top right corner of the view is not rounded.
         */
        public static final int IQRoundedImage_ignoreRoundedRectTopRight = 2;
        /**  Minimum width for the switch component
         */
        public static final int Switch_switchMinWidth = 6;
        /**  Minimum space between the switch and caption text
         */
        public static final int Switch_switchPadding = 7;
        /**  Text color, typeface, size, and style for the text inside of a switch.
         */
        public static final int Switch_switchTextAppearance = 5;
        /**  Text to use when the switch is in the unchecked/"off" state.
         */
        public static final int Switch_textOff = 3;
        /**  Text to use when the switch is in the checked/"on" state.
         */
        public static final int Switch_textOn = 2;
        /**  Drawable used for the switch thumb
         */
        public static final int Switch_thumb = 0;
        /**  Amount of padding on either side of text within the switch thumb.
         */
        public static final int Switch_thumbTextPadding = 4;
        /**  Drawable used for the switch track
         */
        public static final int Switch_track = 1;
        /**  Font family (named by string) for the text.
         */
        public static final int TextAppearanceSwitch_fontFamily1 = 4;
        /**  Present the text in ALL CAPS.
         */
        public static final int TextAppearanceSwitch_textAllCaps1 = 8;
        /**  Color of text.
         */
        public static final int TextAppearanceSwitch_textColor1 = 0;
        /**  Color of highlighted text.
         */
        public static final int TextAppearanceSwitch_textColorHighlight1 = 5;
        /**  Color of hint text.
         */
        public static final int TextAppearanceSwitch_textColorHint1 = 6;
        /**  Color of link text.
         */
        public static final int TextAppearanceSwitch_textColorLink1 = 7;
        /**  Size of text.
         */
        public static final int TextAppearanceSwitch_textSize1 = 1;
        /**  Style (bold, italic, bolditalic) for the text.
         */
        public static final int TextAppearanceSwitch_textStyle1 = 2;
        /**  Typeface that a TextView uses to display text.
         */
        public static final int TextAppearanceSwitch_typeface1 = 3;
        /**  This symbol is the offset where the {@link com.vellania.powerlibrary.R.attr#circlePageIndicatorStyle}
       attribute's value can be found in the {@link #ViewPagerIndicator} array.
         */
        public static final int ViewPagerIndicator_circlePageIndicatorStyle = 0;
    }
}
