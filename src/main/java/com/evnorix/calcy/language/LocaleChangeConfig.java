/*
 * Holds an ordered list of locale remapping rules, read and written through kotlinx.serialization.
 * Each Entry has a required source language and a nullable source region and target language. The
 * generated $serializer classes decode the "e" list and the "sl"/"sr"/"tl" keys. They track the
 * keys they see in a bitmask that the constructors check, and throw a missing-field exception when
 * a key is absent. findLocale scans the entries in order, takes the first whose language matches
 * and whose region matches or is null, and parses its target into a LocaleTag.
 */
package com.evnorix.calcy.language;

import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

import app.util.AppLog;
import app.util.LocaleTag;

import java.util.Iterator;
import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import kotlin.collections.CollectionsKt;

import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.builtins.BuiltinSerializersKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class LocaleChangeConfig {
   public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
   /**
    * Order matters: findLocale stops at the first matching entry, so earlier rules shadow later
    * ones.
    */
   private final List<Entry> entries;
   private static final String logTag;
   /**
    * A one-element array holding the list serializer for Entry; childSerializers, deserialize and
    * write all reach it through serializers()[0].
    */
   private static final KSerializer[] entrySerializers = {new ArrayListSerializer(Entry.$serializer.INSTANCE)};
   static  {  String simpleName =  Reflection.getOrCreateKotlinClass(LocaleChangeConfig.class).getSimpleName();
      Intrinsics.checkNotNull(simpleName);
      logTag = simpleName; 
   }
 
   /**
    * Bit 0 of seen1 marks that "e" was decoded; for example seen1 = 0 throws before the field is
    * set.
    */
   public LocaleChangeConfig(int seen1, List<Entry> entries, SerializationConstructorMarker serializationConstructorMarker) {
       // the entries field is required
       if ((seen1 & 1) == 0) {
          PluginExceptionsKt.throwMissingFieldException(seen1, 1, LocaleChangeConfig.$serializer.INSTANCE.getDescriptor());
       }

       this.entries = entries;
    }

   /**
    * Example: with entries [en-*->de, en-US->fr], the code en-US returns de because the first
    * entry accepts any region, and ja returns null.
    */
   public final LocaleTag findLocale(LocaleTag localeCode, boolean explicitlyChecking) {
      Iterator iterator = ((Iterable<?>)this.entries).iterator();
      
      // first entry that matches the locale
      Object found;
			while (true) {
     		if (iterator.hasNext() != true) {
    			found = null;
    			break;
    		} else { 
    			Object element = iterator.next();
    		 if ( ((Entry)element).matches(localeCode)) {
    		 	found = element;
    		 	break;
    		 }
    		}
			}
      
      // A matching entry whose target is null still ends the search, so the result is null rather
      // than a later entry's target.
      Entry match = (Entry)found;
      LocaleTag result = null;
      if (match != null) {
         // The log text is built only when the caller asks explicitly or AppLog allows verbose
         // output.
         if (explicitlyChecking || AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logVerbose(logTag, "Found matching config entry for " + localeCode + ": " + match);
         }
         String target = match.getTarget();
         if (target != null) {
            result = LocaleTag.Companion.parse(target);
         }
      } else if (explicitlyChecking || AppLog.INSTANCE.shouldLog()) {
         AppLog.INSTANCE.logVerbose(logTag, "Found matching config entry for " + localeCode);
      }
      return result;
   }

   @Override
   public String toString() {
      // A limit of -1 disables truncation, giving for example "[en-*->de, pt-BR->es]".
      return CollectionsKt.joinToString((Iterable)this.entries, ", ", "[", "]", -1, "...", null);
   }

   public static final class Entry {
      public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
      /**
       * Decoded with decodeStringElement, so it is never null after a successful decode; region
       * and target are nullable strings.
       */
      private final String sourceLanguage;
      private final String sourceRegion;
      private final String targetLanguage;

			/**
			 * Bits 1, 2 and 4 stand for sl, sr and tl, so every key must appear even when its
			 * value is null; seen1 = 5, with "sr" missing, throws.
			 */
			public Entry(int seen1, String sl_x, String sr_x, String tl_x,   SerializationConstructorMarker serializationConstructorMarker) {
				// all three fields are required
				if ((seen1 & 7) != 7) {
            PluginExceptionsKt.throwMissingFieldException(seen1, 7, LocaleChangeConfig.Entry.$serializer.INSTANCE.getDescriptor());
        }
        this.sourceLanguage=sl_x;
        this.sourceRegion=sr_x;
        this.targetLanguage=tl_x;
				
			}

      /**
       * Writes all three elements, nulls included, in descriptor index order so that the output
       * always carries every required key.
       */
      public static final void write(Entry self, CompositeEncoder output, SerialDescriptor serialDesc) {  
      	output.encodeStringElement(serialDesc, 0, self.sourceLanguage);
      	StringSerializer stringSerializer = StringSerializer.INSTANCE;
      	output.encodeNullableSerializableElement(serialDesc, 1, stringSerializer, self.sourceRegion);
      	output.encodeNullableSerializableElement(serialDesc, 2, stringSerializer, self.targetLanguage);
      }

      public final String getTarget() {
         return this.targetLanguage;
      }

      // a missing source region matches every region
      public final boolean matches(LocaleTag localeCode) {
        return Intrinsics.areEqual(localeCode.getLanguage(), this.sourceLanguage) && (this.sourceRegion == null || Intrinsics.areEqual(localeCode.getCountry(), this.sourceRegion));
      }

      @Override
      public String toString() {
        var text = this.sourceLanguage; 
        // A null region or target prints as "*", so sl "pt", sr null, tl "es" gives "pt-*->es".
        text = (text.concat("-")).concat((((this.sourceRegion!=null ? this.sourceRegion : "*").concat("->")).concat(this.targetLanguage!=null ? this.targetLanguage : "*")));
        return text;
      }

      public static final class $serializer implements GeneratedSerializer {
         public static final $serializer INSTANCE = new $serializer();
         private static final PluginGeneratedSerialDescriptor descriptor;

         static {
            // Three elements, each added with optional = false; the indices 0 to 2 used by encode
            // and decode follow this order.
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.language.LocaleChangeConfig.Entry",
                    INSTANCE, 3);
            serialDescriptor.addElement("sl", false);
            serialDescriptor.addElement("sr", false);
            serialDescriptor.addElement("tl", false);
            descriptor = serialDescriptor;
         }

         @Override
         public KSerializer[] childSerializers() {
            // The array positions must line up with the descriptor indices: index 0 is a plain
            // string, and 1 and 2 are nullable strings.
            KSerializer[] serializers = new KSerializer[3];
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            serializers[0] = stringSerializer;
            serializers[1] = BuiltinSerializersKt.getNullable(stringSerializer);
            serializers[2] = BuiltinSerializersKt.getNullable(stringSerializer);
            return serializers;
         }

         @Override
         public Entry deserialize(Decoder decoder) {
            SerialDescriptor serialDescriptor = this.getDescriptor();
            CompositeDecoder input = decoder.beginStructure(serialDescriptor);
            String sourceLanguage = null;
            String targetLanguage;
            String sourceRegion;
            int seen;
            // In sequential mode the format supplies the elements in index order, so all three are
            // read directly and seen is set to 7 without checking each one.
            if (input.decodeSequentially()) {
               sourceLanguage = input.decodeStringElement(serialDescriptor, 0);
               StringSerializer stringSerializer = StringSerializer.INSTANCE;
               sourceRegion = (String) input.decodeNullableSerializableElement(serialDescriptor, 1, stringSerializer, null);
               targetLanguage = (String) input.decodeNullableSerializableElement(serialDescriptor, 2, stringSerializer, null);
               seen = 7;
            } else {
               sourceRegion = null;
               targetLanguage = null;
               seen = 0;
               int reading = 1;
               // Each decoded index ORs in its bit until DECODE_DONE; a repeated key overwrites
               // the earlier value, which is passed as the old value, and an unknown index throws
               // UnknownFieldException.
               while (reading != 0) {
                  int index = input.decodeElementIndex(serialDescriptor);
                  switch (index) {
                     case CompositeDecoder.DECODE_DONE:
                        reading = 0;
                        continue;
                     case 0:
                        sourceLanguage = input.decodeStringElement(serialDescriptor, 0);
                        seen |= 1;
                        continue;
                     case 1:
                        sourceRegion = (String) input.decodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, sourceRegion);
                        seen |= 2;
                        continue;
                     case 2:
                        targetLanguage = (String) input.decodeNullableSerializableElement(serialDescriptor, 2, StringSerializer.INSTANCE, targetLanguage);
                        seen |= 4;
                        continue;
                     default:
                        throw new UnknownFieldException(index);
                  }
               }
            }
            input.endStructure(serialDescriptor);
            // Any missing key is rejected here through the seen check, not inside the loop.
            return new Entry(seen, sourceLanguage, sourceRegion, targetLanguage, null);
         }

         public void serialize(Encoder encoder, Entry value) {
            SerialDescriptor serialDescriptor = this.getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            Entry.write(value, output, serialDescriptor);
            output.endStructure(serialDescriptor);
         }

         @Override
         public KSerializer[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
         }

         @Override
         public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (Entry) value);
         }

         private $serializer() {
         }

         @Override
         public SerialDescriptor getDescriptor() {
            return descriptor;
         }
      }

				public static final class Companion {

				   private Companion() {
				   }

				    public Companion(DefaultConstructorMarker defaultConstructorMarker) {
				      this();
				    }

				    public final KSerializer serializer() {
				      return LocaleChangeConfig.Entry.$serializer.INSTANCE;
				    }
				}
			
   }

   public static final class $serializer implements GeneratedSerializer {
      /**
       * INSTANCE is assigned first in the static block because the descriptor constructor takes it
       * as its generator.
       */
      public static final LocaleChangeConfig. $serializer INSTANCE;
      private static final PluginGeneratedSerialDescriptor descriptor;

      static  { INSTANCE = new LocaleChangeConfig. $serializer();
         PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.language.LocaleChangeConfig",
                 INSTANCE, 1);
         // Single required element "e" at index 0 that holds the entry list.
         serialDescriptor.addElement("e", false);
         descriptor = serialDescriptor;
      }

      @Override
      public KSerializer[] childSerializers() {
         return new KSerializer[]{ LocaleChangeConfig.serializers()[0]};
      }

      @Override
      public LocaleChangeConfig deserialize(Decoder decoder) {
         SerialDescriptor serialDescriptor = this.getDescriptor();
         CompositeDecoder input = decoder.beginStructure(serialDescriptor);
         KSerializer[] serializers = LocaleChangeConfig.serializers();
         Object entries = null;
         int reading = 1;
         int seen;
         // Sequential mode reads the one element directly and marks it as seen.
         if (input.decodeSequentially()) {
            entries = input.decodeSerializableElement(serialDescriptor, 0, serializers[0], null);
            seen = 1;
         } else {

            int found = 0;

            // Reads indices until DECODE_DONE; found stays 0 when "e" never appears, which makes
            // the constructor throw.
            do {
               int index = input.decodeElementIndex(serialDescriptor);
               switch(index) {
                  case CompositeDecoder.DECODE_DONE:
                     reading = 0;
                     continue;
                  case 0:
                     entries = input.decodeSerializableElement(serialDescriptor, 0, serializers[0], entries);
                     found |= 1;
                     continue;
                  default:
                     throw new UnknownFieldException(index);
               }
            } while(reading != 0);

            seen = found;
         }

        input.endStructure(serialDescriptor);
        return new LocaleChangeConfig(seen, (List)entries, (SerializationConstructorMarker)null);
      }

      public void serialize(Encoder encoder, LocaleChangeConfig value) {
         SerialDescriptor serialDescriptor = this.getDescriptor();
        CompositeEncoder output = encoder.beginStructure(serialDescriptor);
        LocaleChangeConfig.write(value, output, serialDescriptor);
        output.endStructure(serialDescriptor);
      }

      @Override
      public KSerializer[] typeParametersSerializers() {
         return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
      }

      @Override
      public void serialize(Encoder encoder, Object value) {
         serialize(encoder, (LocaleChangeConfig) value);
      }

      private $serializer() {
      }

      @Override
      public SerialDescriptor getDescriptor() {
         return descriptor;
      }
   }

   public static final class Companion {
      public Companion(DefaultConstructorMarker defaultConstructorMarker) {
         this();
      }

      private Companion() {
      }
 
      public final KSerializer serializer() {
         return LocaleChangeConfig.$serializer.INSTANCE;
      }
   }
 
	/**
	 * Encodes the entry list at index 0 using the shared list serializer, which writes each Entry
	 * through Entry.write.
	 */
	public static final void write(LocaleChangeConfig self, CompositeEncoder output, SerialDescriptor serialDesc) {
	   KSerializer[] serializers = serializers(); 
	   output.encodeSerializableElement(serialDesc, 0, serializers[0], self.entries);
	  
	} 

	/**
	 * Returns the shared static array itself rather than a copy.
	 */
	public static final KSerializer[] serializers() {
	  return entrySerializers;
	}
	
}
