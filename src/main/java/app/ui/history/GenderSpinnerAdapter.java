/*
 * Spinner adapter over a fixed list of four genders, labelled by a GenderLabeler that uses the
 * supplied unknown text for ERROR. The list order sets the rows (ERROR 0, NEUTRAL 1, FEMALE 2,
 * MALE 3), and positionOf maps a gender back to its row.
 */
package app.ui.history;

import android.content.Context;

import appraisal.Gender;


import app.adapters.AutocompleteItem;

import kotlin.collections.CollectionsKt;

import evnorix.calcy.R;

import app.resources.ResourceProvider;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GenderSpinnerAdapter extends AutocompleteItem {

  private final ResourceProvider resources;

  public GenderSpinnerAdapter(Context context, ResourceProvider resources, String unknownString) {
    super(context, R.layout.item_team_spinner, CollectionsKt.listOf(new Gender[]{
        Gender.ERROR, Gender.NEUTRAL, Gender.FEMALE, Gender.MALE}),
        new GenderLabeler(unknownString, resources));
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(resources, "resources");
    Intrinsics.checkNotNullParameter(unknownString, "unknownString");
    this.resources = resources;
  }

  /**
   * Default-argument overload. When bit 4 of mask is set, unknownString is ignored and the unknown
   * label is loaded from resources.
   */
  public GenderSpinnerAdapter(Context context, ResourceProvider resourceProvider, String unknownString, int mask, DefaultConstructorMarker marker) {
    // With mask 4 or 6 the unknown text comes from R.string.unknown_label and the argument is
    // ignored; with mask 0 or 3 the argument is used. getString runs only in the first case.
    this(context, resourceProvider, (mask & 4) != 0 ? resourceProvider.getString(R.string.unknown_label) : unknownString);
  }

  /** The row of the gender, or -1 when it isn't listed. */
  public final int positionOf(Gender gender) {
    for (int i = 0; i < getCount(); i++) {
      // Compares by identity and returns the first matching row, so FEMALE gives 2.
      if (((AutocompleteItem.SpinnerItem) getItem(i)).getValue() == gender) {
        return i;
      }
    }
    return -1;
  }
}
