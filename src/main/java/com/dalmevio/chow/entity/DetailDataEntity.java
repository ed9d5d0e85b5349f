/*
 * Serializable flat record for one element of a detail screen. One class carries the fields of
 * every kind of element: text, image, map and divider settings, scrolling images, blocks, buttons,
 * tables, templates, inputs, rich text and line-chart rows. type is stored alongside them, but
 * nothing here branches on it; callers decide which fields apply. It is filled through the long
 * constructor, or through the no-arg constructor plus setters, and read back through getters and
 * toString.
 */
package com.dalmevio.chow.entity;

import java.io.Serializable;
import java.util.List;

public class DetailDataEntity implements Serializable, ParserEntity{
	/**
	 * Kept as a String; toString prints it without quotes, unlike the other string fields.
	 */
	private String progress;
	/**
	 * 根据type进行判断
	 */
	private String type;
	// 字体大小
	private int font_size;
	/**
	 * Colors here are stored as strings and never parsed or checked.
	 */
	private String font_color;
	private boolean has_line;
	// 图片解析
	private String uri;
	/**
	 * Image size fields, 0 by default; nothing here rejects negative values.
	 */
	private int width;
	private int height;
	private boolean circular;
	// 地图解析
	private String longitude;
	/**
	 * Coordinates are kept as strings, so numeric parsing and range checks fall to the caller; the
	 * no-arg constructor sets both to empty strings.
	 */
	private String latitude;

	/**
	 * Plain text content, empty by default; texts holds the rich-text form as DetailTextEntity
	 * items.
	 */
	private String text;
	/* 背景颜色 */
	private String background_color;
	/* 分割线端点 */
	private String gap;
	/* 分割线颜色 */
	private String gap_color;
	/**
	 * Divider thickness as an int, defaulting to 0; gap and gap_color hold the divider's endpoint
	 * and color strings.
	 */
	private int gap_size;
	/**
	 * Vertical and horizontal alignment are free-form strings, with no allowed set enforced here.
	 */
	private String v_align;
	private String align;
	/**
	 * A url string separate from uri; both are empty by default.
	 */
	private String url;
	// 滚动标记
	private int start;
	/**
	 * Title string, empty by default, separate from text and from the block and label content.
	 */
	private String title;
	/**
	 * image_width is separate from width and defaults to 0.
	 */
	private int image_width;
	/**
	 * A double defaulting to 0.0, the only floating-point field in the record.
	 */
	private double rate;
	/**
	 * 滚动图片
	 */
	List<ImageEntity> scrollimages;
	/**
	 * 标签
	 */
	LabelEntity label;
	/**
	 * 文本域
	 */
	TextAreaEntity textArea;
	/**
	 * 块元素 List<blockEntity>
	 */
	List<List<BlockEntity>> block;
	/**
	 * 按钮元素
	 */
	List<ButtonEntity> button;
	/**
	 * 列表元素
	 */
	List<ImageEntity> images;
	/**
	 * 单元素
	 */
	List<UnitsEntity> units;

	/**
	 * 表格元素
	 */
	List<List<TableEntity>> table;
	/**
	 * 点击事件
	 */
	ActionEntity actionEntity;
	/**
	 * 底部列表组件
	 */
	List<TempleEntity> temple;
	/**
	 * data defaults to an empty string, while input and the other lists start null unless passed
	 * to the full constructor or set later.
	 */
	String data;
	List<TestViewEntity> input;
	/**
	 * 富文本解析
	 */
	List<DetailTextEntity> texts;
	/**
	 * 点击事件
	 */
	private ActionEntity action;
	/**
	 * LineView字段
	 */
	private int rowHeight;

	/**
	 * Line-chart settings: rowMax, rowAvg and rowHeight are ints defaulting to 0, and the cols and
	 * rowData lists stay null until set.
	 */
	private int rowMax;
	private int rowAvg;
	private List<String> cols;
	private List<LineDataEntity> rowData;
	/**
	 * There are three separate ActionEntity fields, actionEntity, action and click, each with its
	 * own getter and setter; setting one leaves the others unchanged.
	 */
	private ActionEntity click;

	/**
	 * Assigns each argument to the field of the same name and stores list and object references as
	 * given, without copying. The parameter order differs from the field order, for example
	 * longitude comes before latitude here, so match arguments by name.
	 */
	public DetailDataEntity(String progress, String type, int font_size,
			String longitude, String latitude, String text, boolean has_line,
			List<ImageEntity> images, List<ImageEntity> scrollimages,
			List<UnitsEntity> units, List<List<TableEntity>> table,
			ActionEntity actionEntity, String uri, int width, int height,
			boolean circular, String background_color, String gap,
			String gap_color, List<List<BlockEntity>> block,
			List<ButtonEntity> button, String font_color, String v_align,
			String align, int gap_size, LabelEntity label,
			TextAreaEntity textArea, List<TempleEntity> temple, String data,
			List<TestViewEntity> input, String url,
			List<DetailTextEntity> texts, int start, String title,
			ActionEntity action, ActionEntity click, int rowMax, int rowAvg,
			int rowHeight, List<String> cols, List<LineDataEntity> rowData,
			int image_width, double rate) {
		super();
		this.progress = progress;
		this.type = type;
		this.font_size = font_size;
		this.latitude = latitude;
		this.longitude = longitude;
		this.has_line = has_line;
		this.images = images;
		this.units = units;
		this.table = table;
		this.actionEntity = actionEntity;
		this.uri = uri;
		this.width = width;
		this.height = height;
		this.circular = circular;
		this.text = text;
		this.background_color = background_color;
		this.gap = gap;
		this.gap_color = gap_color;
		this.block = block;
		this.button = button;
		this.font_color = font_color;
		this.v_align = v_align;
		this.align = align;
		this.gap_size = gap_size;
		this.label = label;
		this.textArea = textArea;
		this.temple = temple;
		this.data = data;
		this.input = input;
		this.url = url;
		this.texts = texts;
		this.start = start;
		this.title = title;
		this.action = action;
		this.click = click;
		this.rowMax = rowMax;
		this.rowAvg = rowAvg;
		this.rowHeight = rowHeight;
		this.cols = cols;
		this.rowData = rowData;
		this.scrollimages = scrollimages;
		this.image_width = image_width;
		this.rate = rate;
	}

	/**
	 * Scrolling images are kept apart from images, the list of list elements.
	 */
	public List<ImageEntity> getScrollimages() {
		return scrollimages;
	}

	public void setScrollimages(List<ImageEntity> scrollimages) {
		this.scrollimages = scrollimages;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	public int getImage_width() {
		return image_width;
	}

	public void setImage_width(int image_width) {
		this.image_width = image_width;
	}

	public ActionEntity getClick() {
		return click;
	}

	public void setClick(ActionEntity click) {
		this.click = click;
	}

	public int getRowHeight() {
		return rowHeight;
	}

	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}

	public int getRowMax() {
		return rowMax;
	}

	public void setRowMax(int rowMax) {
		this.rowMax = rowMax;
	}

	public int getRowAvg() {
		return rowAvg;
	}

	public void setRowAvg(int rowAvg) {
		this.rowAvg = rowAvg;
	}

	public List<String> getCols() {
		return cols;
	}

	public void setCols(List<String> cols) {
		this.cols = cols;
	}

	public List<LineDataEntity> getRowData() {
		return rowData;
	}

	public void setRowData(List<LineDataEntity> rowData) {
		this.rowData = rowData;
	}

	public ActionEntity getAction() {
		return action;
	}

	public void setAction(ActionEntity action) {
		this.action = action;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		// start is a scroll marker int; no bounds are checked here.
		this.start = start;
	}

	public List<TestViewEntity> getInput() {
		return input;
	}

	public void setInput(List<TestViewEntity> input) {
		this.input = input;
	}

	public List<TempleEntity> getTemple() {
		return temple;
	}

	public void setTemple(List<TempleEntity> temple) {
		this.temple = temple;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public LabelEntity getLabel() {
		return label;
	}

	public void setLabel(LabelEntity label) {
		this.label = label;
	}

	public TextAreaEntity getTextArea() {
		return textArea;
	}

	public void setTextArea(TextAreaEntity textArea) {
		this.textArea = textArea;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public int getGap_size() {
		return gap_size;
	}

	public void setGap_size(int gap_size) {
		this.gap_size = gap_size;
	}

	public String getV_align() {
		return v_align;
	}

	public void setV_align(String v_align) {
		this.v_align = v_align;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getFont_color() {
		return font_color;
	}

	public void setFont_color(String font_color) {
		this.font_color = font_color;
	}

	public List<ButtonEntity> getButton() {
		return button;
	}

	public void setButton(List<ButtonEntity> button) {
		this.button = button;
	}

	public String getGap() {
		return gap;
	}

	public void setGap(String gap) {
		this.gap = gap;
	}

	public String getGap_color() {
		return gap_color;
	}

	public void setGap_color(String gap_color) {
		this.gap_color = gap_color;
	}

	public List<List<BlockEntity>> getBlock() {
		return block;
	}

	/**
	 * Block content is a list of lists of BlockEntity, and the inner lists are taken as given.
	 */
	public void setBlock(List<List<BlockEntity>> block) {
		this.block = block;
	}

	public String getBackground_color() {
		return background_color;
	}

	public void setBackground_color(String background_color) {
		this.background_color = background_color;
	}

	/**
	 * Sets every String field except type to an empty string and every number to zero, so those
	 * getters return "" or 0 rather than null. type, all lists and the ActionEntity, LabelEntity
	 * and TextAreaEntity fields stay null.
	 */
	public DetailDataEntity() {
		super();
		this.font_size = 0;
		this.font_color = "";
		this.has_line = false;
		this.uri = "";
		this.width = 0;
		this.height = 0;
		this.progress = "";
		this.circular = false;
		this.longitude = "";
		this.latitude = "";
		this.text = "";
		/* 背景颜色 */
		this.background_color = "";
		/* 分割线端点 */
		this.gap = "";
		/* 分割线颜色 */
		this.gap_color = "";
		this.gap_size = 0;
		this.v_align = "";
		this.align = "";
		this.url = "";
		this.start = 0;
		this.title = "";
		this.image_width = 0;
		this.rate = 0.0;
		this.data = "";
		this.rowHeight = 0;
		this.rowMax = 0;
		this.rowAvg = 0;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isCircular() {
		return circular;
	}

	public void setCircular(boolean circular) {
		this.circular = circular;
	}

	public boolean isHas_line() {
		return has_line;
	}

	public void setHas_line(boolean has_line) {
		this.has_line = has_line;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/**
	 * Returns the actionEntity field, which is distinct from the fields behind getAction and
	 * getClick.
	 */
	public ActionEntity getActionEntity() {
		return actionEntity;
	}

	public void setActionEntity(ActionEntity actionEntity) {
		this.actionEntity = actionEntity;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getFont_size() {
		return font_size;
	}

	public void setFont_size(int font_size) {
		this.font_size = font_size;
	}

	public List<ImageEntity> getImages() {
		return images;
	}

	public void setImages(List<ImageEntity> images) {
		this.images = images;
	}

	public List<UnitsEntity> getUnits() {
		return units;
	}

	public void setUnits(List<UnitsEntity> units) {
		this.units = units;
	}

	public List<List<TableEntity>> getTable() {
		return table;
	}

	/**
	 * Table content is a list of rows of TableEntity, stored as given.
	 */
	public void setTable(List<List<TableEntity>> table) {
		this.table = table;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;

	}

	public List<DetailTextEntity> getTexts() {
		return texts;
	}

	public void setTexts(List<DetailTextEntity> texts) {
		this.texts = texts;
	}

	/**
	 * Lists most fields for logging but leaves out scrollimages, image_width, rate and click;
	 * nested objects and lists print through their own toString.
	 */
	@Override
	public String toString() {
		return "DetailDataEntity{" + "type='" + type + '\'' + ", font_size="
				+ font_size + ", font_color='" + font_color + '\''
				+ ", has_line=" + has_line + ", uri='" + uri + '\'' + ", width="
				+ width + ", height=" + height + ", progress=" + progress
				+ ", circular=" + circular + ", longitude='" + longitude + '\''
				+ ", latitude='" + latitude + '\'' + ", text='" + text + '\''
				+ ", background_color='" + background_color + '\''
				+ ", gap='" + gap + '\'' + ", gap_color='" + gap_color + '\''
				+ ", gap_size=" + gap_size + ", v_align='" + v_align + '\''
				+ ", align='" + align + '\'' + ", url='" + url + '\''
				+ ", start=" + start + ", title='" + title + '\'' + ", label="
				+ label + ", textArea=" + textArea + ", block=" + block
				+ ", button=" + button + ", images=" + images + ", units="
				+ units + ", table=" + table + ", actionEntity=" + actionEntity
				+ ", temple=" + temple + ", data='" + data + '\'' + ", input="
				+ input + ", texts=" + texts + ", action=" + action
				+ ", rowHeight=" + rowHeight + ", rowMax=" + rowMax
				+ ", rowAvg=" + rowAvg + ", cols=" + cols + ", rowData="
				+ rowData + '}';
	}
}
