/*
 * Deferred action that, when called, applies the stored language setting to the activity, logs the
 * resulting language, then has the settings fragment show a restart dialog; all three references
 * are captured at construction and only read at call time.
 */
package evnorix.calcy.common;

import b3.SettingsStore;

import j4.UnitValue;

import m7.LanguageHelper;
import m7.LanguageInfo;

import r8.Logger;

import evnorix.calcy.MainActivity;

import v4.Action;

import w4.LambdaBase;

final class LanguageChangeAction extends LambdaBase implements Action
{
   public final void applyLanguageChange()
   {

      // The language is applied first, so the log line and the dialog both follow the
      // already-changed language.
      final LanguageInfo languageInfo = LanguageHelper.INSTANCE.applyLanguage(activity, store);
      Logger.info(SettingsFragment.getLogTag(), "Changed to new language: " + languageInfo);
      SettingsFragment.showLanguageRestartDialog(fragment, "Changing Language", activity);
   }

   LanguageChangeAction(final MainActivity activity,
         final SettingsStore store,
         final SettingsFragment fragment)
   {
      super(0);
      this.activity = activity;
      this.store = store;
      this.fragment = fragment;
   }

   @Override
   public Object call()
   {
      // Runs the whole change synchronously; the returned UnitValue instance carries no data.
      applyLanguageChange();
      return UnitValue.INSTANCE;
   }

   final MainActivity activity;
   final SettingsStore store;
   final SettingsFragment fragment;
}
