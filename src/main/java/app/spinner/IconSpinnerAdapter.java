/*
 * Shows drawable resources as images in a spinner: each resource id becomes an IconItem, and
 * binding sets that id on the ImageView from item_icon_spinner. Two holder factories share the
 * layout, but only createViewHolderFor enforces the minimum sizes that the constructor reads from
 * dimension resources.
 */
package app.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.adapters.BaseViewHolder;
import app.adapters.DataListAdapter;
import app.adapters.SimpleViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import evnorix.calcy.R;

public final class IconSpinnerAdapter extends DataListAdapter {
   private final int dropdownHeight;
   private final int dropdownWidth;

   // Wraps each drawable resource id into an item before the super constructor runs.
   private static final List<IconSpinnerAdapter.IconItem> createItems(Context context, List<Integer> resIds) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(resIds, "resIds");
      Iterable ids = (Iterable)resIds;
      // Capacity is the list's exact size, since a List is a Collection; the fallback of 10 would
      // only apply to a non-Collection Iterable.
      Collection items = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(ids, 10)));

      for(Object id : ids) {
         // A null element fails at this unboxing.
         int resId = ((Number)id).intValue();
         items.add(new IconSpinnerAdapter.IconItem(resId));
      }

      return (List)items;
   }

   public IconSpinnerAdapter(Context context, List<Integer> resIds) {
      super(context, createItems(context, resIds));
      // getDimension returns pixels as a float, and the casts truncate, so 52.5 px becomes 52.
      this.dropdownHeight = (int)context.getResources().getDimension(R.dimen.arena_icon_spinner_dropdown_size);
      this.dropdownWidth = (int)context.getResources().getDimension(R.dimen.arena_icon_spinner_dropdown_width_plus_padding);
   }

   @Override
   public SimpleViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      View view = this.inflate(R.layout.item_icon_spinner, parent);
      return new SimpleViewHolder(view);
   }

   @Override
   public SimpleViewHolder createViewHolderFor(LayoutInflater inflater, ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      // Builds the plain holder first, then adds the minimum height and width that
      // createViewHolder alone does not set; the item can still grow larger.
      SimpleViewHolder holder = this.createViewHolder(inflater, parent, viewType);
      holder.getItemView().setMinimumHeight(this.dropdownHeight);
      holder.getItemView().setMinimumWidth(this.dropdownWidth);
      return holder;
   }

   @Override
   public void onBindData(BaseViewHolder holder, Object data) {
      this.bindIcon((SimpleViewHolder)holder, (IconSpinnerAdapter.IconItem)data);
   }

   /**
    * Casts the holder's view to ImageView and shows the item's resource id on it.
    */
   public void bindIcon(SimpleViewHolder holder, IconSpinnerAdapter.IconItem data) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      Intrinsics.checkNotNullParameter(data, "data");
      ((ImageView)holder.getView()).setImageResource(data.getResId());
   }

   /**
    * Immutable wrapper for one drawable resource id.
    */
   public static final class IconItem {
      private final int resId;

      public IconItem(int resId) {
         this.resId = resId;
      }

      public final int getResId() {
         return this.resId;
      }
   }
}
