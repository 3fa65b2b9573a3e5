/*
 * A concrete provider with no members of its own; all its behaviour comes from
 * ATWidgetDataProviderAbstract.
 */
package com.valsatro.amazingtext.appwidget;

public class ATWidgetDataProvider extends ATWidgetDataProviderAbstract {
}
