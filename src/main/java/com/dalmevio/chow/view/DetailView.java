/*
 * Builds a page's views in code from its DetailDataEntity list. showPage parses a reply, makes the
 * title bar and adds the result of initDetailView to ll_container. initDetailView sizes the global
 * grid of choose views from the form rows, then hands each element to a builder and adds its
 * background, its tap and a divider. The form widgets all write into one map that the
 * InitNavigation also holds, so the title bar's right button sends what the widgets put in it, and
 * required widgets are collected in its mustWidgets. Static fields keep the last video's address
 * and title and the map views made until clearMapView.
 */
package com.dalmevio.chow.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalmevio.chow.R;
import com.dalmevio.chow.activity.BoundActivity;
import com.dalmevio.chow.activity.DetailActivity;
import com.dalmevio.chow.activity.InputActivity;
import com.dalmevio.chow.activity.TabDetailActivity;
import com.dalmevio.chow.adapter.InputUpImageAdapter;
import com.dalmevio.chow.adapter.ItemViewAdapter;
import com.dalmevio.chow.controlview.BaseButton;
import com.dalmevio.chow.controlview.ChooseView;
import com.dalmevio.chow.controlview.CommunitySelectView;
import com.dalmevio.chow.controlview.DepartmentSelectView;
import com.dalmevio.chow.controlview.EditView;
import com.dalmevio.chow.controlview.HourMinuteView;
import com.dalmevio.chow.controlview.KeyWordSearchView;
import com.dalmevio.chow.controlview.KeywordSelectView;
import com.dalmevio.chow.controlview.MapLocationView;
import com.dalmevio.chow.controlview.MoreView;
import com.dalmevio.chow.controlview.MultiSelectView;
import com.dalmevio.chow.controlview.RadioView;
import com.dalmevio.chow.controlview.RatingBarView;
import com.dalmevio.chow.controlview.RegionSelectView;
import com.dalmevio.chow.controlview.RoomCodeView;
import com.dalmevio.chow.controlview.SingleSelectView;
import com.dalmevio.chow.controlview.SupperVideoView;
import com.dalmevio.chow.controlview.UpImageView;
import com.dalmevio.chow.controlview.UserSelectView;
import com.dalmevio.chow.entity.ActionEntity;
import com.dalmevio.chow.entity.BlockEntity;
import com.dalmevio.chow.entity.BoundEntity;
import com.dalmevio.chow.entity.DetailDataEntity;
import com.dalmevio.chow.entity.DetailEntity;
import com.dalmevio.chow.entity.DetailTextEntity;
import com.dalmevio.chow.entity.InputImageEntity;
import com.dalmevio.chow.entity.TestViewEntity;
import com.dalmevio.chow.entity.UnitsEntity;
import com.dalmevio.chow.entity.WidgetEntity;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.ActionUtil;
import com.dalmevio.chow.util.DisplayUtil;
import com.dalmevio.chow.util.InitNavigation;
import com.dalmevio.chow.util.IsNullOrEmpty;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubmap.MapStandInView;

/**
 * Draws a page's elements by their type: text, block, image, list, input (form rows), video and
 * map. Taps run the elements' actions through ActionUtil with the page's handler.
 */
public class DetailView {
    /**
     * Static and overwritten by each video element drawn, so these fields hold the last video's
     * address and title across all instances.
     */
    public static String videoUri;
    public static String videoTitle;
    /**
     * Static, so the map views of every page built stay listed until clearMapView empties the
     * list.
     */
    private static List<MapStandInView> mapViews = new ArrayList<>();

    private Activity activity;
    private List<DetailDataEntity> entity;
    private Handler handler;
    private InitNavigation initNavigation;
    private Map<String, KeyWordSearchView> searchViews;
    private List<List<InputImageEntity>> imageLists;
    private List<InputUpImageAdapter> imageAdapters;
    /**
     * The form's values by widget id. The same object is given to the InitNavigation, so the
     * widgets and the send button see the same entries.
     */
    private Map map;
    private RelativeLayout rlTopcontainer;
    private boolean isMulDetail;
    private boolean isModal;
    private LinearLayout llBottombar;
    private LinearLayout llToolbar;
    /**
     * The display width in pixels; each form row's label is a sixth of it.
     */
    private int width;
    private int textColor;
    /**
     * Counts form rows across all input elements of this page and gives each row its index in
     * Global.chooseViews.
     */
    private int formRow;
    private DisplayImageOptions options;

    public DetailView() {
    }

    /**
     * handler gets the replies of the elements' actions (a page handler is made when null);
     * initNavigation holds the form (one is made when null); searchViews, imageLists and
     * imageAdapters collect a form page's search boxes (by widget id) and image grids; isModal is
     * set for a page drawn in a dialog.
     */
    public DetailView(Activity activity, List<DetailDataEntity> entity, Bundle savedInstanceState, Handler handler,
                      InitNavigation initNavigation, Map<String, KeyWordSearchView> searchViews,
                      List<List<InputImageEntity>> imageLists, List<InputUpImageAdapter> imageAdapters, Map map,
                      RelativeLayout rlTopcontainer, boolean isMulDetail, boolean isModal, LinearLayout llBottombar,
                      LinearLayout llToolbar) {
        this.activity = activity;
        // A null element list draws an empty page.
        this.entity = entity == null ? new ArrayList<DetailDataEntity>() : entity;
        this.handler = handler == null ? new ActionUtil.ReplyHandler(activity) : handler;
        this.initNavigation = initNavigation == null ? new InitNavigation() : initNavigation;
        this.searchViews = searchViews == null ? new HashMap<String, KeyWordSearchView>() : searchViews;
        // imageLists stays null when none is given, and then upimage widgets draw nothing.
        this.imageLists = imageLists;
        this.imageAdapters = imageAdapters;
        this.map = map == null ? new HashMap() : map;
        // Replaces the form holder's map with this one, so getValues and the send button read the
        // values entered on this page.
        this.initNavigation.updateMap(this.map);
        this.rlTopcontainer = rlTopcontainer;
        this.isMulDetail = isMulDetail;
        this.isModal = isModal;
        this.llBottombar = llBottombar;
        this.llToolbar = llToolbar;
        width = activity.getWindowManager().getDefaultDisplay().getWidth();
        textColor = activity.getResources().getColor(R.color.font_text);
        // One set of options serves every image: the default picture for an empty or failing uri,
        // with caching in memory and on disc.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_img)
                .showImageOnFail(R.drawable.default_img).cacheInMemory(true).cacheOnDisc(true).build();
    }

    /**
     * Draws a page's reply (its "Navigation" and "data") into the activity's ll_container, with
     * the title bar; the collections and the map are as in the constructor. Returns the page's form.
     */
    public static InitNavigation showPage(Activity activity, String data, Handler handler,
                                          Map<String, KeyWordSearchView> searchViews,
                                          List<List<InputImageEntity>> imageLists,
                                          List<InputUpImageAdapter> imageAdapters, Map map) {
        // Parses the reply with fastjson into a DetailEntity holding its Navigation and data.
        DetailEntity page = JSON.parseObject(data, DetailEntity.class);
        InitNavigation initNavigation = new InitNavigation(activity, page.getNavigation(), handler);
        // The title bar's listeners read the InitNavigation's map field when they are clicked, so
        // the updateMap done by this constructor still reaches them.
        DetailView detailView = new DetailView(activity, page.getData(), null, handler, initNavigation, searchViews,
                imageLists, imageAdapters, map, (RelativeLayout) activity.findViewById(R.id.rl_topcontainer),
                false, false, (LinearLayout) activity.findViewById(R.id.ll_bottombar),
                (LinearLayout) activity.findViewById(R.id.ll_toolbar));
        ((LinearLayout) activity.findViewById(R.id.ll_container)).addView(detailView.initDetailView());
        return initNavigation;
    }

    public static void clearMapView() {
        mapViews.clear();
    }

    public View initDetailView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // The first pass counts the form rows over all input elements and finds the widest row, to
        // size Global.chooseViews; columns starts at 1, so the grid is never zero wide. For
        // example, input elements of 3 and 2 rows with at most 4 widgets in a row give a 5 by 4
        // grid.
        int rows = 0, columns = 1;
        for (DetailDataEntity e : entity) {
            if ("input".equals(e.getType()) && e.getInput() != null) {
                for (TestViewEntity row : e.getInput()) {
                    rows++;
                    columns = Math.max(columns, row.getWidgets() == null ? 0 : row.getWidgets().size());
                }
            }
        }
        // Only a page with form rows replaces the global grid; a page without them leaves the
        // earlier one in place.
        if (rows > 0) {
            Global.chooseViews = new ChooseView[rows][columns];
        }
        for (final DetailDataEntity e : entity) {
            // Joining with "" turns a null type into "null", which matches no case, so the element
            // is skipped.
            String type = e.getType() + "";
            View view;
            if (type.equals("text")) {
                view = text(e);
            } else if (type.equals("block")) {
                view = block(e);
            } else if (type.equals("image")) {
                view = image(e);
            } else if (type.equals("list")) {
                view = list(e);
            } else if (type.equals("input")) {
                view = form(e);
            } else if (type.equals("video")) {
                view = video(e);
            } else if (type.equals("map")) {
                MapStandInView mapView = new MapStandInView(activity);
                mapView.showPlace(e.getLatitude(), e.getLongitude(), e.getTitle());
                mapViews.add(mapView);
                view = mapView;
            } else {
                // An unknown type adds nothing, not even its divider.
                continue;
            }
            if (!IsNullOrEmpty.isEmpty(e.getBackground_color())) {
                view.setBackgroundColor(Color.parseColor(e.getBackground_color()));
            }
            // Lists set their own per-row taps and forms leave taps to their widgets, so the
            // element's action covers the whole view only for the other types.
            if (e.getAction() != null && !type.equals("list") && !type.equals("input")) {
                view.setOnClickListener(click(e.getAction(), null));
            }
            root.addView(view);
            if (e.isHas_line()) {
                root.addView(line());
            }
        }
        return root;
    }

    /**
     * Hides the given bars and every part of the page that does not hold the player, so only the
     * video stays on screen.
     */
    public void setOtherViewGone(Activity activity, boolean isMulDetail, List<DetailDataEntity> entity,
                                 RelativeLayout rlTopcontainer, LinearLayout llBottombar, LinearLayout llToolbar) {
        show(activity, View.GONE, rlTopcontainer, llBottombar, llToolbar);
    }

    /**
     * Shows the same bars and page parts again, undoing setOtherViewGone.
     */
    public void setOtherViewVisible(Activity activity, boolean isMulDetail, List<DetailDataEntity> entity,
                                    RelativeLayout rlTopcontainer, LinearLayout llBottombar, LinearLayout llToolbar) {
        show(activity, View.VISIBLE, rlTopcontainer, llBottombar, llToolbar);
    }

    /** Shows or hides the bars and the views of the activity's page (in ll_container) beside its video. */
    private static void show(Activity activity, int visibility, View... bars) {
        for (View bar : bars) {
            if (bar != null) {
                bar.setVisibility(visibility);
            }
        }
        // The page is the first child of ll_container, which is the root that showPage added.
        // findViewById on each child also searches its descendants, so the part that holds the
        // player keeps its visibility.
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ll_container)).getChildAt(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i).findViewById(R.id.player) == null) {
                page.getChildAt(i).setVisibility(visibility);
            }
        }
    }

    private View.OnClickListener click(final ActionEntity action, final Map row) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A list row's tap hands its own row map to the action; every other tap hands over
                // the form map.
                new ActionUtil(activity, action, v, handler, row == null ? map : row, null, null).ActionClick();
            }
        };
    }

    private int dp(float value) {
        return DisplayUtil.dip2px(activity, value);
    }

    private View line() {
        View line = new View(activity);
        line.setBackgroundResource(R.color.gray);
        // A gray divider 1 pixel high across the full width.
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return line;
    }

    private LinearLayout box(int orientation) {
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(orientation);
        // Pads 10 dp on the sides and 5 dp at top and bottom, for text, block and form rows.
        box.setPadding(dp(10), dp(5), dp(10), dp(5));
        return box;
    }

    /** A text run (a tag when isTag), in its colour, size and weight; a link or an action makes it tappable. */
    private TextView label(String text, String color, int size, boolean bold, boolean isTag, boolean link,
                           ActionEntity action) {
        TextView label = isTag ? new ItemTagView(activity) : new TextView(activity);
        label.setText(text);
        // The size is in sp, TextView's default unit; 0 or less gives 14.
        label.setTextSize(size > 0 ? size : 14);
        label.setTextColor(IsNullOrEmpty.isEmpty(color) ? textColor : Color.parseColor(color));
        // The tag's line takes the text colour, so it has to be set after the colour.
        if (isTag) {
            ((ItemTagView) label).setLineColor(label.getCurrentTextColor());
        }
        label.getPaint().setFakeBoldText(bold);
        // Coming after the colour, the link colour replaces any colour the element gave.
        if (link) {
            label.setTextColor(activity.getResources().getColor(R.color.main_color));
            label.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
        if (action != null) {
            label.setOnClickListener(click(action, null));
        }
        return label;
    }

    private View icon(String uri, int iconWidth) {
        ImageView icon = new ImageView(activity);
        // Square, with iconWidth dp on each side, or 16 dp when no width is given.
        int side = dp(iconWidth > 0 ? iconWidth : 16);
        icon.setLayoutParams(new LinearLayout.LayoutParams(side, side));
        ImageLoader.getInstance().displayImage(uri, icon, options);
        return icon;
    }

    /**
     * Any value other than right or center, null included, gives left; left and right are also
     * centred vertically.
     */
    private static int gravity(String align) {
        return "right".equals(align) ? Gravity.RIGHT | Gravity.CENTER_VERTICAL
                : "center".equals(align) ? Gravity.CENTER : Gravity.LEFT | Gravity.CENTER_VERTICAL;
    }

    private View units(List<UnitsEntity> units, int size) {
        LinearLayout line = new LinearLayout(activity);
        line.setGravity(Gravity.CENTER_VERTICAL);
        for (UnitsEntity unit : units) {
            if (unit.isIcon()) {
                line.addView(icon(unit.getIcon_uri(), unit.getIcon_width()));
            }
            // A unit without its own font size takes the size of the line.
            TextView label = label(unit.getText(), unit.getFont_color(), unit.getFont_size() > 0 ? unit.getFont_size() : size,
                    unit.isFont_bold(), unit.is_tag(), unit.isLink(), unit.getAction());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // An aligned unit that is not a tag gets weight 1, so the aligned units share the
            // leftover width and align within their share, while tags keep their own width.
            if (!IsNullOrEmpty.isEmpty(unit.getAlign()) && !unit.is_tag()) {
                lp.weight = 1;
                label.setGravity(gravity(unit.getAlign()));
            }
            lp.rightMargin = dp(6);
            line.addView(label, lp);
        }
        return line;
    }

    private View text(DetailDataEntity e) {
        LinearLayout box = box(LinearLayout.VERTICAL);
        // The main text spans the full width. Then comes the units line, then one units line for
        // each extra text entry.
        if (!IsNullOrEmpty.isEmpty(e.getText())) {
            TextView label = label(e.getText(), e.getFont_color(), e.getFont_size(), false, false, false, null);
            label.setGravity(gravity(e.getAlign()));
            box.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (e.getUnits() != null) {
            box.addView(units(e.getUnits(), e.getFont_size()));
        }
        if (e.getTexts() != null) {
            for (DetailTextEntity text : e.getTexts()) {
                box.addView(units(text.getUnits(), text.getFont_size()));
            }
        }
        return box;
    }

    private View block(DetailDataEntity e) {
        LinearLayout box = box(LinearLayout.VERTICAL);
        if (e.getBlock() == null) {
            return box;
        }
        // Each inner list is one row of cells.
        for (List<BlockEntity> cells : e.getBlock()) {
            LinearLayout row = new LinearLayout(activity);
            for (BlockEntity cell : cells) {
                LinearLayout item = new LinearLayout(activity);
                item.setGravity(gravity(cell.getAlign()));
                item.setPadding(0, dp(4), 0, dp(4));
                if (cell.isIcon()) {
                    item.addView(icon(cell.getIcon_uri(), cell.getIcon_width()));
                }
                item.addView(label(cell.getText(), cell.getFont_color(), cell.getFont_size(), cell.isFont_bold(),
                        cell.is_tag(), false, null));
                // The cell's own tap; any action of the element is set on the whole block by
                // initDetailView.
                if (cell.getAction() != null) {
                    item.setOnClickListener(click(cell.getAction(), null));
                }
                // Zero width with weight 1 splits the row evenly, so each of 3 cells gets a third.
                row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            box.addView(row);
        }
        return box;
    }

    private View image(DetailDataEntity e) {
        ImageView image = e.isCircular() ? new CircularImageView(activity) : new ImageView(activity);
        // A circular image is cropped to fill the view, so the circle clip leaves no empty edge; a
        // plain image is fitted whole.
        image.setScaleType(e.isCircular() ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        image.setAdjustViewBounds(true);
        // Width and height are in dp when given; otherwise the image is full width and as high as
        // its content, and adjustViewBounds keeps its aspect within that.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                e.getWidth() > 0 ? dp(e.getWidth()) : ViewGroup.LayoutParams.MATCH_PARENT,
                e.getHeight() > 0 ? dp(e.getHeight()) : ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.setMargins(0, dp(5), 0, dp(5));
        image.setLayoutParams(lp);
        ImageLoader.getInstance().displayImage(e.getUri(), image, options);
        return image;
    }

    /** The rows of a list: the element's data (a JSON array of row maps) drawn by its temple. */
    private View list(DetailDataEntity e) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        // Parses the data text as an array of row maps; an empty data text leaves the list empty.
        List<Map<String, Object>> rows = IsNullOrEmpty.isEmpty(e.getData()) ? null
                : JSON.parseObject(e.getData(), new TypeReference<List<Map<String, Object>>>() {
                });
        if (rows == null || e.getTemple() == null) {
            return list;
        }
        ItemViewAdapter adapter = new ItemViewAdapter(activity, rows, e.getTemple());
        // Rows are made one by one through the adapter and added directly, so the list grows with
        // the page. Every row but the first gets a divider before it.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (e.getAction() != null) {
                // The tapped row's own map goes to the action in place of the form map.
                row.setOnClickListener(click(e.getAction(), rows.get(i)));
            }
            if (i > 0) {
                list.addView(line());
            }
            list.addView(row);
        }
        return list;
    }

    /** Form rows: a label, then each widget (gap text between them, unit text after them). */
    private View form(DetailDataEntity e) {
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        if (e.getInput() == null) {
            return form;
        }
        for (TestViewEntity row : e.getInput()) {
            // formRow keeps counting across input elements, matching the rows counted for
            // Global.chooseViews in initDetailView.
            int position = formRow++;
            LinearLayout line = box(LinearLayout.HORIZONTAL);
            line.setGravity(Gravity.CENTER_VERTICAL);
            TextView name = label(row.getName(), null, 16, false, false, false, null);
            // The row label takes a sixth of the display width, for example 180 px on a screen
            // 1080 px wide.
            name.setWidth(width / 6);
            line.addView(name);
            List<WidgetEntity> widgets = row.getWidgets() == null ? new ArrayList<WidgetEntity>() : row.getWidgets();
            for (int j = 0; j < widgets.size(); j++) {
                WidgetEntity widget = widgets.get(j);
                // Gap text goes only between widgets, so a row of 3 widgets gets 2 gaps.
                if (j > 0 && !IsNullOrEmpty.isEmpty(row.getGap())) {
                    line.addView(label(row.getGap(), null, 16, false, false, false, null));
                }
                View view = widget(row, position, j, widgets);
                // A widget of unknown kind, or one that threw, adds nothing and is not listed as
                // required even when is_must is set.
                if (view == null) {
                    continue;
                }
                if (view instanceof ChooseView) {
                    // Choose views are stored in the global grid at their form row and widget
                    // index.
                    Global.chooseViews[position][j] = (ChooseView) view;
                }
                line.addView(view);
                if (!IsNullOrEmpty.isEmpty(widget.getUnit())) {
                    line.addView(label(widget.getUnit(), null, 16, false, false, false, null));
                }
                if (widget.is_must()) {
                    // Required widgets go to the form holder's list, which the right button's
                    // action receives.
                    initNavigation.mustWidgets.add(widget);
                }
            }
            form.addView(line);
            // Each form row is followed by a divider.
            form.addView(line());
        }
        return form;
    }

    /** The view of a widget by its kind (WidgetEntity.widget); null for an unknown kind. */
    private View widget(TestViewEntity row, int position, int j, List<WidgetEntity> widgets) {
        WidgetEntity widget = widgets.get(j);
        String kind = widget.getWidget();
        String gap = row.getGap();
        // Only a JSONException from building a widget is caught here; the result is then null and
        // the widget is left out.
        try {
            if (kind.equals("edit")) {
                return new EditView(activity, row, position, j, widgets, map, initNavigation);
            } else if (kind.equals(Global.KEY_SINGLE_SELECT)) {
                return new SingleSelectView(activity, position, j, widgets, map, initNavigation, gap, false, textColor);
            } else if (kind.equals(Global.KEY_MULTI_SELECT)) {
                return new MultiSelectView(activity, position, j, widgets, map, initNavigation, gap, false, textColor);
            } else if (kind.equals("radio")) {
                return new RadioView(activity, position, j, widgets, map, initNavigation);
            } else if (kind.equals("ratingbar")) {
                return new RatingBarView(activity, widgets, position, j, handler, map, initNavigation, width)
                        .initRatingBarView(activity);
            } else if (kind.equals(Global.KEY_TIME)) {
                return new HourMinuteView(activity, position, j, widgets, map, initNavigation, gap, false, textColor);
            } else if (kind.equals("keywordselect")) {
                return new KeywordSelectView(activity, position, j, widgets, map, initNavigation, gap, false, textColor);
            } else if (kind.equals("keywordsearch")) {
                // Kept in searchViews under its widget id, so the search view can be looked up by
                // that id.
                KeyWordSearchView search = new KeyWordSearchView(activity, j, widgets, map, initNavigation);
                searchViews.put(widget.getId(), search);
                return search.initKeyWordSearchView();
            } else if (kind.equals(Global.KEY_AREA_SELECT)) {
                return new RegionSelectView(activity, position, j, widgets, map, initNavigation, gap, false, textColor);
            } else if (kind.equals(Global.KEY_COMMUNITY_SELECT)) {
                return new CommunitySelectView(activity, position, j, widgets, map, initNavigation, gap, false, textColor);
            } else if (kind.equals(Global.KEY_DEPARTMENT_SELECT)) {
                return new DepartmentSelectView(activity, position, j, widgets, map, initNavigation, gap, false, textColor);
            } else if (kind.equals(Global.KEY_USER_SELECT)) {
                return new UserSelectView(activity, position, j, widgets, map, initNavigation, gap, false, textColor);
            } else if (kind.equals(Global.KEY_ROOM_CODE)) {
                return new RoomCodeView(activity, position, j, widgets, map, initNavigation, gap, false, textColor);
            } else if (kind.equals(Global.KEY_MAP_LOCATION)) {
                return new MapLocationView(activity, position, j, widgets, gap, false, textColor);
            } else if (kind.equals("more")) {
                return new MoreView(activity, position, j, widgets, map, initNavigation, gap, false, handler, textColor);
            } else if (kind.equals(Global.KEY_BOUND)) {
                return bound(position, j, widgets, gap);
            } else if (kind.equals("upimage") && activity instanceof InputActivity && imageLists != null) {
                return upImage((InputActivity) activity, widget);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * A range widget: its value {"min","max"} shown as min-max; a tap opens BoundActivity with the
     * presets of its select (a JSON array of {"name","min","max"}) and the current range.
     */
    private View bound(final int position, final int j, final List<WidgetEntity> widgets, String gap) {
        final WidgetEntity widget = widgets.get(j);
        final BaseButton button = new BaseButton(activity, position, j, widgets, gap, false, textColor);
        // A stored value that is a JSON object is shown as min-max in the main colour and copied
        // into the map under the widget id.
        JSONObject value = parse(widget.getValue());
        if (value != null) {
            button.setText(value.optString("min") + "-" + value.optString("max"));
            button.setTextColor(activity.getResources().getColor(R.color.main_color));
            map.put(widget.getId(), widget.getValue());
            initNavigation.updateMap(map);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the range from the map at tap time, so whatever the map holds then is what
                // is passed on. A missing entry joins to "null", which parse turns into null, and
                // then min and max go as empty text.
                JSONObject range = parse(map.get(widget.getId()) + "");
                Intent intent = new Intent(activity, BoundActivity.class);
                // A select text that does not start with [ gives an empty preset list.
                List<BoundEntity> presets = widget.getSelect().startsWith("[")
                        ? JSON.parseArray(widget.getSelect(), BoundEntity.class) : new ArrayList<BoundEntity>();
                intent.putExtra("boundData", (Serializable) presets);
                intent.putExtra("boundId", widget.getId());
                // The positions go as strings: position is the form row and Jposition the widget's
                // index within it.
                intent.putExtra("position", position + "");
                intent.putExtra("Jposition", j + "");
                intent.putExtra("name", widget.getName());
                intent.putExtra("min", range == null ? "" : range.optString("min"));
                intent.putExtra("max", range == null ? "" : range.optString("max"));
                // The result comes back to the activity's onActivityResult under the request code
                // Global.INTENT_SEND.
                activity.startActivityForResult(intent, Global.INTENT_SEND);
            }
        });
        return button;
    }

    /** A JSON object text as a JSONObject; null for anything else. */
    public static JSONObject parse(String value) {
        try {
            // Checks for a leading { first, so null, "null" and array text give null without
            // parsing; malformed object text gives null through the catch.
            return value != null && value.startsWith("{") ? new JSONObject(value) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * An image grid of a form page: its value holds the images already sent, a JSON array of
     * {"showImg": url}; new ones are added up to image_num.
     */
    private View upImage(InputActivity input, WidgetEntity widget) {
        List<InputImageEntity> images = new ArrayList<>();
        try {
            // A value that does not start with [ counts as no images sent.
            JSONArray sent = new JSONArray(widget.getValue().startsWith("[") ? widget.getValue() : "[]");
            for (int k = 0; k < sent.length(); k++) {
                // Each sent image's object is added to the activity's imagevalues, and its showImg
                // url goes into the grid as an entry built with 2.
                input.imagevalues.add(sent.getJSONObject(k));
                images.add(new InputImageEntity(2, sent.getJSONObject(k).optString("showImg")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // i is this grid's index, used alike by imageLists, the activity's imageIds and maxNums,
        // and the adapter, so they stay aligned.
        int i = imageLists.size();
        imageLists.add(images);
        input.imageIds.add(widget.getId());
        // maxNums is grown to i + 1 so index i exists; for example, with two grids already made, i
        // is 2, and the copy has length 3 with image_num stored at [2].
        input.maxNums = Arrays.copyOf(input.maxNums, i + 1);
        input.maxNums[i] = widget.getImage_num();
        InputUpImageAdapter adapter = new InputUpImageAdapter(input, images, i);
        // isVisible is true only while there are fewer images than image_num allows; with 3 sent
        // of 3 allowed it is false.
        adapter.isVisible = images.size() < widget.getImage_num();
        imageAdapters.add(adapter);
        return new UpImageView(input, adapter, widget.getImage_num()).drawView();
    }

    private View video(DetailDataEntity e) {
        // The element's uri goes through ActionUtil.address, and the result and the title are also
        // kept in the static fields.
        videoUri = ActionUtil.address(activity, e.getUri(), null);
        videoTitle = e.getTitle();
        SupperVideoView video = new SupperVideoView(activity, rlTopcontainer, videoUri, videoTitle, handler,
                isMulDetail, entity, llBottombar, llToolbar);
        // On a page with tabs the video view goes into TabDetailActivity's static field, and on a
        // DetailActivity that is not modal into the activity's own field; a modal page keeps it in
        // neither.
        if (isMulDetail) {
            TabDetailActivity.supperVideoView = video;
        } else if (!isModal && activity instanceof DetailActivity) {
            ((DetailActivity) activity).supperVideoView = video;
        }
        return video.initVideoView(e.getStart());
    }
}
