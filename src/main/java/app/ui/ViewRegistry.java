/*
 * Base model that tracks attached objects in a list without duplicates; getItems exposes that same
 * live list, and forEachItem runs a block over it in order. refresh empties the list, and
 * onCleared is an empty hook that subclasses can override.
 */
package app.ui;

import app.util.Refreshable;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

public abstract class ViewRegistry implements Refreshable {

    private final List<Object> items;

    protected final void forEachItem(final Function1 block) {
        for(var item : itemsView) {
            block.invoke(item);
        }
    }

    public final List<Object> getItems() { return itemsView; }
    private final List<Object> itemsView;

    public ViewRegistry(){
        this.items = new ArrayList();
        this.itemsView = items;
    }

    public void addItem(Object item) {
        if(!items.contains(item)) {
            items.add(item);
        }
    }

    public void removeItem(Object item) {
        items.remove(item);
    }

    @Override
    public void refresh() {
        items.clear();
    }

    /** Called when the screen's view model is dropped; presenters release their work here. */
    public void onCleared() {
    }


}
