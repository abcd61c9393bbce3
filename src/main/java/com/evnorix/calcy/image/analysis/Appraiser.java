/*
 * Builds AppraisalValues for an appraised IV combination from candidate monsters and level
 * information. appraise handles the path without a CP match: when the level set has a known level
 * it narrows the candidates (dex number 103 to form id 395 if present), expands them to every
 * allowed shadow variant and wraps them in a MultiMonster; otherwise it builds values that carry
 * no monsters. appraiseScreen starts from a level match, picks the forms from the screenshot
 * through matchMonsters and returns values with monsters attached. The singleton keeps no state
 * beyond its static log tag.
 */
package com.evnorix.calcy.image.analysis;

import appraisal.Gender;

import app.bitmap.pixels.BitmapSurface;
import app.gamedata.IvCombination;
import app.scan2.ImageProcessor;
import app.util.AppLog;
import appraisal.AppraisalValues;
import appraisal.LevelSet;
import appraisal.MultiMonster;
import appraisal.OwnedPokemon;

import com.evnorix.calcy.gamestats.MonsterFamily;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.ShadowForm;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;


public final class Appraiser {
   /**
    * Stateless singleton; every method works only on its arguments.
    */
   public static final Appraiser INSTANCE = new Appraiser();
   private static final String logTag;

   static {
      // Kotlin's simpleName can be null, so the check throws NullPointerException during class
      // initialisation instead of storing a null tag.
      String tag = Reflection.getOrCreateKotlinClass(Appraiser.class).getSimpleName();
      Intrinsics.checkNotNull(tag);
      logTag = tag;
   }

   private Appraiser() {
   }

   public final AppraisalValues appraise(List realMonsters, MonsterFamily baseForm, IvCombination ivComb, LevelSet monsterLevels, ScanValuesAnalyzer scanValues, int fallbackValue, int value, boolean flag) {
      Intrinsics.checkNotNullParameter(realMonsters, "realMonsters");
      Intrinsics.checkNotNullParameter(baseForm, "baseForm");
      Intrinsics.checkNotNullParameter(ivComb, "ivComb");
      Intrinsics.checkNotNullParameter(monsterLevels, "monsterLevels");
      Intrinsics.checkNotNullParameter(scanValues, "scanValues");
      AppraisalValues appraisalValues;
      // hasKnownLevel is tested before isRange, so a level set for which both hold takes this
      // branch and keeps its monsters.
      if (monsterLevels.hasKnownLevel()) {
         List monsters = realMonsters;
         // CP is blocked for this family, so the Alolan form is assumed
         if (baseForm.getDexNumber() == 103) {
            AppLog.INSTANCE.logVerbose(logTag, "Appraisal: blocked cp, so assume Alolan Exgttr");
            // Searches the family's forms for id 395. If it is missing, or CollectionsKt.listOf gives null,
            // realMonsters is used unchanged.
            Iterator iterator = baseForm.getAlternateForms().iterator();
            MonsterStats alolanForm = null;
            while (iterator.hasNext()) {
               MonsterStats form = (MonsterStats)iterator.next();
               if (form.getId() == 395) {
                  alolanForm = form;
                  break;
               }
            }

            if (alolanForm != null) {
               List singleMonster = CollectionsKt.listOf(alolanForm);
               if (singleMonster != null) {
                  monsters = singleMonster;
               }
            }
         }

         AppLog.INSTANCE.logVerbose(logTag, "Appraisal no matching cp; monsters: " + monsters);
         // Every shadow flag bit is allowed, so no shadow variant of the chosen candidates is
         // excluded.
         List allowedMonsters = MonsterShadow.MonsterShadowConverter.INSTANCE.toAllowedShadows(monsters, ShadowForm.Companion.getAllFlagBits());
         MultiMonster multiMonster = MultiMonster.Companion.of(allowedMonsters);
         // A null MultiMonster throws NullPointerException here rather than reaching
         // AppraisalValues.
         Intrinsics.checkNotNull(multiMonster);
         // fallbackValue is boxed as the last argument here, while the monster-less constructors
         // below take it fourth; false is passed where appraiseScreen passes true.
         appraisalValues = new AppraisalValues(ivComb, multiMonster, monsterLevels, scanValues, value, flag, false, (Integer)fallbackValue);
      } else if (monsterLevels.isRange()) {
         AppLog.INSTANCE.logError(logTag, "Appraisal: found multi level with no cp match - forget monster");
         appraisalValues = new AppraisalValues(ivComb, value, flag, fallbackValue);
      } else {
         AppLog.INSTANCE.logError(logTag, "Appraisal: found combination but no level and/or no cp - forget monster");
         appraisalValues = new AppraisalValues(ivComb, value, flag, fallbackValue);
      }

      return appraisalValues;
   }

   /**
    * The level set comes from the match's level and buddy flag, and the candidates come from the
    * match, narrowed against the screenshot through matchMonsters.
    */
   public final AppraisalValues appraiseScreen(BitmapSurface screen, AppraisalReader.LevelMatch cpMatchResult, IvCombination ivComb, OwnedPokemon scanValues, int value, boolean flag, ScanConfig scanConfig, ImageProcessor imageProcessor) {
      Intrinsics.checkNotNullParameter(screen, "screen");
      Intrinsics.checkNotNullParameter(cpMatchResult, "cpMatchResult");
      Intrinsics.checkNotNullParameter(ivComb, "ivComb");
      Intrinsics.checkNotNullParameter(scanValues, "scanValues");
      Intrinsics.checkNotNullParameter(scanConfig, "scanConfig");
      Intrinsics.checkNotNullParameter(imageProcessor, "imageProcessor");
      List monsters = cpMatchResult.getMonsters();
      LevelSet levels = new LevelSet(cpMatchResult.getLevel(), cpMatchResult.isBuddy());
      MultiMonster multiMonster = this.matchMonsters(screen, monsters, scanConfig, imageProcessor);
      // A group result is only logged; it is still returned as the appraisal's monster set.
      if (multiMonster.isGroup()) {
         AppLog.INSTANCE.logErrorNow(logTag, "Appraisal: care, multiple monsters possible");
      }

      // No fallback value is passed on this path, unlike appraise.
      return new AppraisalValues(ivComb, multiMonster, levels, scanValues, value, flag, true, (Integer)null);
   }

   /**
    * Calls the form decider with the screen, the HP rect and grey line row from the config and the
    * candidates; level is LevelSet.getUnknown(), gender is Gender.ERROR, the two numeric arguments
    * are -1 and the remaining optional arguments are null or false.
    */
   public final MultiMonster matchMonsters(BitmapSurface screen, List realMonsters, ScanConfig scanConfig, ImageProcessor imageProcessor) {
      Intrinsics.checkNotNullParameter(screen, "screen");
      Intrinsics.checkNotNullParameter(realMonsters, "realMonsters");
      Intrinsics.checkNotNullParameter(scanConfig, "scanConfig");
      Intrinsics.checkNotNullParameter(imageProcessor, "imageProcessor");
      // The forms are told apart by the type colours below the HP bar; every shadow form is
      // considered.
      MultiMonster multiMonster = MonsterFormDecider.INSTANCE.decideMonsterIdsFromCandidates(screen, scanConfig, scanConfig.getHpRect(), scanConfig.getGreyLineY(), realMonsters, null, false, -1, -1, LevelSet.getUnknown(), ShadowForm.Companion.getAllFlagBits(), Gender.ERROR, null, imageProcessor, null);
      // The decider's result is required non-null; a null throws NullPointerException instead of
      // being returned.
      Intrinsics.checkNotNull(multiMonster);
      return multiMonster;
   }
}
