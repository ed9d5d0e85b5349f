package com.dalmevio.chow.controlview;

/**
 * A form widget that a picker answers: Global.chooseViews holds them by row and column.
 */
public interface ChooseView {
}
