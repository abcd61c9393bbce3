/*
 * Extends an OwnedPokemon with an optional trainer level update holding the current and target
 * trainer levels and the monster level that would follow. TrainerLevelUpdate is immutable and
 * serialisable with kotlinx.serialization: its $serializer writes the three fields by element
 * index through the static write method and reads them back through the marker constructor, which
 * rejects input lacking any field. Factory.create copies another OwnedPokemon through the
 * superclass copy constructor; the update is then set, read or cleared on the mutable levelUpdate
 * field, where null means no update. describeFull appends that update to the superclass
 * description.
 */
package com.evnorix.calcy.image.analysis;

import appraisal.OwnedPokemon;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.IntSerializer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.serialization.internal.DoubleSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;


public final class ScanValuesAnalyzer extends OwnedPokemon {
    public static final Factory Companion = new Factory(null);
    /**
     * Null means no update; the copy constructor leaves it null, so an instance from
     * Factory.create carries no update until setLevelUpdate is called.
     */
    private TrainerLevelUpdate levelUpdate;

    /**
     * Only targetTrainerLevel has a getter; the other two values are reached only through
     * toString, formatLevels and write.
     */
    public static final class TrainerLevelUpdate {

        public static  final Companion  Companion = new Companion(null);
        private final int               currentTrainerLevel;
        private final int targetTrainerLevel;
        private final double monsterLevelIfUpdated;

        /**
         * Values are stored unchecked, so a target below the current level is accepted as given.
         */
        public TrainerLevelUpdate(int currentTrainerLevel, int targetTrainerLevel, double monsterLevelIfUpdated) {
            super();
            this.currentTrainerLevel = currentTrainerLevel;
            this.targetTrainerLevel = targetTrainerLevel;
            this.monsterLevelIfUpdated = monsterLevelIfUpdated;
        }

        // Used by the serializer; all three fields (mask 7) must have been read.
        public TrainerLevelUpdate(int seenFields, int currentTrainerLevel, int targetTrainerLevel, double monsterLevelIfUpdated,
                SerializationConstructorMarker marker) {
            // Bits 1, 2 and 4 stand for elements 0, 1 and 2. If any is clear, the field went
            // missing from the input, and the mask and descriptor are handed to PluginExceptionsKt.throwMissingFieldException before the
            // fields are assigned.
            if (7 != (seenFields & 7)) {
                PluginExceptionsKt.throwMissingFieldException(seenFields, 7, $serializer.INSTANCE.getDescriptor());
            }
            this.currentTrainerLevel = currentTrainerLevel;
            this.targetTrainerLevel = targetTrainerLevel;
            this.monsterLevelIfUpdated = monsterLevelIfUpdated;
        }

        public final int getTargetTrainerLevel() {
            return this.targetTrainerLevel;
        }

        /**
         * With current 30 and target 31 this gives "(30 to 31)"; monsterLevelIfUpdated is left
         * out.
         */
        @Override
        public String toString() {
            String trainerMessage                = " to ";
            return "(" + this.currentTrainerLevel + trainerMessage + this.targetTrainerLevel + ")";
        }

        public final String formatLevels() {
            // The same two levels joined by a right-arrow character, so 30 and 31 give "30 ➞ 31".
            return this.currentTrainerLevel + " \u279e " + this.targetTrainerLevel;
        }

        /**
         * Singleton serializer; the descriptor is built once in the static block and shared by
         * every encode and decode.
         */
        public static final class $serializer implements GeneratedSerializer {
            public static final $serializer INSTANCE = new $serializer();
            private static final PluginGeneratedSerialDescriptor descriptor;
            
            private $serializer() {
            }


            static {
                // Three elements are registered in index order 0, 1, 2; write, deserialize and
                // childSerializers use the same indexes, so reordering any one of them breaks the
                // others. The false flag marks each element as required, which the mask check in
                // the marker constructor enforces.
                PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.image.analysis.ScanValuesAnalyzer.TrainerLevelUpdate",
                        INSTANCE, 3);
                generatedDescriptor.addElement("currentTrainerLevel", false);
                generatedDescriptor.addElement("targetTrainerLevel", false);
                generatedDescriptor.addElement("monsterLevelIfUpdated", false);
                descriptor = generatedDescriptor;
            }

            @Override
            public final KSerializer[] childSerializers() {
                // Entries follow element order: the int serializer for indexes 0 and 1 (one
                // instance stored twice) and the double serializer for index 2.
                KSerializer[] kSerializerArray = new KSerializer[3];
                KSerializer   kSerializer;
                kSerializerArray[0] = kSerializer = IntSerializer.INSTANCE;
                kSerializerArray[1] = kSerializer;
                kSerializerArray[2] = DoubleSerializer.INSTANCE;
                return kSerializerArray;
            }

            @Override
            public final TrainerLevelUpdate deserialize(Decoder decoder) {
                Intrinsics.checkNotNullParameter(decoder, "decoder");
                SerialDescriptor descriptor = this.getDescriptor();
                CompositeDecoder input = decoder.beginStructure(descriptor);
                int currentTrainerLevel;
                int targetTrainerLevel;
                double monsterLevelIfUpdated;
                int seenFields;
                // In sequential mode the decoder supplies every element in order, so the mask is
                // set to 7 at once rather than bit by bit.
                if (input.decodeSequentially()) {
                    currentTrainerLevel = input.decodeIntElement(descriptor, 0);
                    targetTrainerLevel = input.decodeIntElement(descriptor, 1);
                    monsterLevelIfUpdated = input.decodeDoubleElement(descriptor, 2);
                    seenFields = 7;
                } else {
                    // A zero survives only for a field that never arrives, and then the
                    // constructor throws, so these zeros never reach a built object.
                    monsterLevelIfUpdated = 0.0;
                    currentTrainerLevel = 0;
                    seenFields = 0;
                    targetTrainerLevel = 0;
                    boolean reading = true;
                    while (reading) {
                        // Index -1 is the library's end-of-structure marker and ends the loop; any
                        // index other than 0, 1 or 2 throws UnknownFieldException. A repeated
                        // index overwrites the earlier value without changing the mask. For
                        // example, input with only indexes 0 and 2 gives mask 1 | 4 = 5, and 5 & 7
                        // is not 7, so construction fails.
                        int     index          = input.decodeElementIndex(descriptor);
                        if (index != -1) {
                            if (index != 0) {
                                if (index != 1) {
                                    if (index == 2) {
                                        monsterLevelIfUpdated = input.decodeDoubleElement(descriptor, 2);
                                        seenFields                 |= 4;
                                    } else
                                        throw new UnknownFieldException(index);
                                } else {
                                    targetTrainerLevel = input.decodeIntElement(descriptor, 1);
                                    seenFields                 |= 2;
                                }
                            } else {
                                currentTrainerLevel = input.decodeIntElement(descriptor, 0);
                                seenFields                 |= 1;
                            }
                        } else {
                            reading = false;
                        }
                    }
                }
                // The structure is closed before construction, so a missing-field exception is
                // raised only after the decoder has consumed the whole object.
                input.endStructure(descriptor);
                return new TrainerLevelUpdate(seenFields, currentTrainerLevel, targetTrainerLevel, monsterLevelIfUpdated, null);
            }


            @Override
            public SerialDescriptor getDescriptor() {
                return descriptor;
            }

            /**
             * Opens a structure, delegates the field writes to TrainerLevelUpdate.write and closes
             * the structure again.
             */
            public final void serialize(Encoder encoder, TrainerLevelUpdate trainerLevelUpdate) {
                Intrinsics.checkNotNullParameter(encoder, "encoder");
                Intrinsics.checkNotNullParameter(trainerLevelUpdate, "value");
                SerialDescriptor descriptor = this.getDescriptor();
                CompositeEncoder output = encoder.beginStructure(descriptor);
                TrainerLevelUpdate.write(trainerLevelUpdate, output, descriptor);
                output.endStructure(descriptor);
            }

            @Override
            public void serialize(Encoder encoder, Object value) {
                // Untyped bridge from the serializer interface; a value of any other type fails
                // the cast with ClassCastException.
                serialize(encoder, (TrainerLevelUpdate) value);
            }

            @Override
            public KSerializer[] typeParametersSerializers() {
                // Library default, since the class has no type parameters.
                return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
            }
        }


        /**
         * Encodes all three fields in index order with no default skipping, matching the required
         * elements of the descriptor.
         */
        public static final void write(TrainerLevelUpdate trainerLevelUpdate, CompositeEncoder output, SerialDescriptor serialDescriptor) {
            output.encodeIntElement(serialDescriptor, 0, trainerLevelUpdate.currentTrainerLevel);
            output.encodeIntElement(serialDescriptor, 1, trainerLevelUpdate.targetTrainerLevel);
            output.encodeDoubleElement(serialDescriptor, 2, trainerLevelUpdate.monsterLevelIfUpdated);
        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            /**
             * Returns the shared $serializer singleton rather than a new one.
             */
            public final KSerializer serializer() {
                return $serializer.INSTANCE;
            }
        }
    }


    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Each call builds a new instance from other through the superclass copy constructor;
         * levelUpdate starts null.
         */
        public final ScanValuesAnalyzer create(OwnedPokemon other) {
            Intrinsics.checkNotNullParameter(other, "other");
            return new ScanValuesAnalyzer(other, null);
        }
    }


    /**
     * String concatenation turns a missing update into "null", so the text ends in "TLevel-up:
     * null" or, for example, "TLevel-up: (30 to 31)".
     */
    @Override
    public String describeFull() {
        String         tLevelUpdateText;
        tLevelUpdateText = " TLevel-up: ";
        return super.describeFull() + tLevelUpdateText + this.levelUpdate;
    }

    public final TrainerLevelUpdate getLevelUpdate() {
        return this.levelUpdate;
    }

    public final boolean hasLevelUpdate() {
        return this.levelUpdate != null;
    }

    public final void clearLevelUpdate() {
        this.levelUpdate = null;
    }

    public final void setLevelUpdate(TrainerLevelUpdate trainerLevelUpdate) {
        this.levelUpdate = trainerLevelUpdate;
    }

    /**
     * Overload used by Factory.create; the marker is ignored and only the copy is made.
     */
    public ScanValuesAnalyzer(OwnedPokemon ownedPokemon, DefaultConstructorMarker marker) {
        this(ownedPokemon);
    }

    /**
     * Relies on the superclass no-argument constructor; levelUpdate is null.
     */
    public ScanValuesAnalyzer() {
    }

    private ScanValuesAnalyzer(OwnedPokemon ownedPokemon) {
        super(ownedPokemon);
    }
}
