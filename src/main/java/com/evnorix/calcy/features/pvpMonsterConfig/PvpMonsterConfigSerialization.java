/*
 * Holds a PvP monster configuration and converts it to and from JSON and ProtoBuf: a list of
 * per-monster league flags, minimum CP values for each league and a meta update timestamp.
 * Companion.fromJson and fromBytes decode through the shared static formats and return null on any
 * exception, and toByteArray encodes an instance back to ProtoBuf. The outer class, MinCp and
 * Entry each pair a singleton $serializer with a bitmask constructor. deserialize records which
 * elements it read in a bitmask, and the constructor rejects missing required elements and fills
 * defaults for the optional ones. writeSelf$Pvp writes elements by index, in the order each
 * descriptor declares them.
 */
package com.evnorix.calcy.features.pvpMonsterConfig;

import com.evnorix.calcy.gamestats.MonsterId;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import kotlin.NoWhenBranchMatchedException;

import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.evnorix.calcy.calc.League2;

import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.EnumsKt;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;
import kotlinx.serialization.protobuf.ProtoBuf;
import kotlinx.serialization.protobuf.ProtoBufKt;


public final class PvpMonsterConfigSerialization {

	public static final Companion Companion = new Companion(null);
	/**
	 * List of Entry values, encoded at element index 0 through serializers[0], which is a list
	 * serializer over Entry.
	 */
	private final List data;

	/**
	 * Per-league minimum CP values; required on decode, like data.
	 */
	private final PvpMonsterConfigSerialization.MinCp minCp;

	/**
	 * Zero when absent from the input, and left out of the output when zero under the settings of
	 * both formats.
	 */
	private final long lastMetaUpdateTimestamp;

	/**
	 * Per-element serializers indexed by descriptor position. Only index 0 is filled; minCp uses
	 * MinCp.$serializer directly and the timestamp uses the long primitive calls, so their slots
	 * hold null.
	 */
	private static final KSerializer[] serializers;
	private static final String simpleName;

	/**
	 * Built in the static block with JsonConfigBuilder's settings and shared by fromJson.
	 */
	private static final Json jsonFormat;

	/**
	 * Shared by fromBytes and toByteArray, so encoding and decoding use the same encodeDefaults
	 * setting.
	 */
	private static final ProtoBuf protoBufFormat;
	
	public static final class Companion {
		private Companion() {
		}
		/**
		 * Decodes JSON text through jsonFormat. Any Exception, such as malformed JSON or a missing
		 * data or minCp key, is printed and turned into a null result, so callers have to handle
		 * null rather than catch an exception.
		 */
		public final PvpMonsterConfigSerialization fromJson(String json) {
			Intrinsics.checkNotNullParameter(json, "json");
			PvpMonsterConfigSerialization result = null;
			try {
				Json format = PvpMonsterConfigSerialization.getJsonFormat();
				format.getSerializersModule();
				result = (PvpMonsterConfigSerialization) format.decodeFromString(PvpMonsterConfigSerialization.Companion.serializer(), json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			 return result;
		}
		/**
		 * Decodes ProtoBuf bytes such as those from toByteArray; like fromJson, it prints any
		 * Exception and then returns null.
		 */
		public final PvpMonsterConfigSerialization fromBytes(byte[] bytes) {
			Intrinsics.checkNotNullParameter(bytes, "bytes");
			PvpMonsterConfigSerialization result = null;
			try {
				ProtoBuf format = PvpMonsterConfigSerialization.getProtoBufFormat();
				format.getSerializersModule();
				result = (PvpMonsterConfigSerialization) format.decodeFromByteArray(PvpMonsterConfigSerialization.Companion.serializer(), bytes);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		/**
		 * Returns the shared $serializer singleton, which both decoders and toByteArray use.
		 */
		public final KSerializer serializer() {
			return $serializer.INSTANCE;
		}
		
		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}
	/**
	 * Minimum CP per league, one int for each of four leagues; all four are required on decode and
	 * have no defaults.
	 */
	public static final class MinCp {

		private final int little;

		private final int great;

		private final int ultra;

		private final int master;
		public static final Companion Companion = new Companion(null);
		public MinCp(int little, int great, int ultra, int master) {
			this.little = little;
			this.great = great;
			this.ultra = ultra;
			this.master = master;
		}

		// Used by the generated deserializer; seen is the bitmask of decoded fields.
		public MinCp(int seen, int little, int great, int ultra, int master, SerializationConstructorMarker marker) {
			// Bits 0 to 3 mark little, great, ultra and master, and all four must be set. Example:
			// input without master leaves seen = 7, and 7 != 15, so a missing field exception is
			// thrown.
			if (15 != (seen & 0xf)) {
				PluginExceptionsKt.throwMissingFieldException(seen, 15, $serializer.INSTANCE.getDescriptor());
			}
			this.little = little;
			this.great = great;
			this.ultra = ultra;
			this.master = master;
		}

		/**
		 * Writes all four ints unconditionally at indices 0 to 3; these indices must match the
		 * element order in the $serializer static block.
		 */
		public static final void writeSelf$Pvp(PvpMonsterConfigSerialization.MinCp self, CompositeEncoder output, SerialDescriptor serialDesc) {
			output.encodeIntElement(serialDesc, 0, self.little);
			output.encodeIntElement(serialDesc, 1, self.great);
			output.encodeIntElement(serialDesc, 2, self.ultra);
			output.encodeIntElement(serialDesc, 3, self.master);
		}

		public final int getLittle() {
			return this.little;
		}

		public final int getGreat() {
			return this.great;
		}

		public final int getUltra() {
			return this.ultra;
		}

		public final int getMaster() {
			return this.master;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (o != null && PvpMonsterConfigSerialization.MinCp.class == o.getClass()) {
				PvpMonsterConfigSerialization.MinCp other = (PvpMonsterConfigSerialization.MinCp) o;
				return little == other.little && great == other.great && ultra == other.ultra && master == other.master;
			}
			return false;
		}

		@Override
		public int hashCode() {
			// Example: MinCp(1, 2, 3, 4) hashes to ((1*31+2)*31+3)*31+4 = 31810.
			return ((little * 31 + great) * 31 + ultra) * 31 + master;
		}

		/**
		 * Singleton serializer for MinCp; its descriptor lists the four league fields in index
		 * order.
		 */
		public static final class $serializer implements GeneratedSerializer {
			public static final PvpMonsterConfigSerialization.MinCp.$serializer INSTANCE;
			private static final PluginGeneratedSerialDescriptor descriptor;

			@Override
			public final SerialDescriptor getDescriptor() {
				return descriptor;
			}


			@Override
			public KSerializer[] childSerializers() {
				KSerializer intSerializer = IntSerializer.INSTANCE;
				return new KSerializer[]{intSerializer, intSerializer, intSerializer, intSerializer};
			}

			@Override
			public PvpMonsterConfigSerialization.MinCp deserialize(Decoder decoder) {
				int little;
				int great;
				int ultra;
				int master;
				int bitMask0 = 0;
				Intrinsics.checkNotNullParameter(decoder, "decoder");
				SerialDescriptor descriptor = this.getDescriptor();
				CompositeDecoder input = decoder.beginStructure(descriptor);
				// A sequential decoder delivers every element in declared order without indices,
				// so all four bits are set at once.
				if (input.decodeSequentially()) {
					little = input.decodeIntElement(descriptor, 0);
					great = input.decodeIntElement(descriptor, 1);
					ultra = input.decodeIntElement(descriptor, 2);
					master = input.decodeIntElement(descriptor, 3);
					bitMask0 |= 15;
				} else {
					boolean reading = true;
					// Placeholders for fields that are absent; the bitmask constructor throws
					// before any of them is stored.
					little = 0;
					ultra = 0;
					master = 0;
					great = 0;

					while(reading) {
						// -1 ends the structure; indices 0 to 3 follow the descriptor order, and
						// any other index throws UnknownFieldException.
						int index = input.decodeElementIndex(descriptor);
						switch (index) {
							case -1:
								reading = false;
								break;
							case 0:
								little = input.decodeIntElement(descriptor, 0);
								bitMask0 |= 1;
								break;
							case 1:
								great = input.decodeIntElement(descriptor, 1);
								bitMask0 |= 2;
								break;
							case 2:
								ultra = input.decodeIntElement(descriptor, 2);
								bitMask0 |= 4;
								break;
							case 3:
								master = input.decodeIntElement(descriptor, 3);
								bitMask0 |= 8;
								break;
							default:
								throw new UnknownFieldException(index);
						}
					}
				}

				input.endStructure(descriptor);
				// The constructor learns which fields arrived from the mask, not from the values.
				return new PvpMonsterConfigSerialization.MinCp(bitMask0, little, great, ultra, master, null);
			}


			public void serialize(Encoder encoder, PvpMonsterConfigSerialization.MinCp value) {
				Intrinsics.checkNotNullParameter(encoder, "encoder");
				Intrinsics.checkNotNullParameter(value, "value");
				SerialDescriptor descriptor = this.getDescriptor();
				CompositeEncoder it = encoder.beginStructure(descriptor);
				PvpMonsterConfigSerialization.MinCp.writeSelf$Pvp(value, it, descriptor);
				it.endStructure(descriptor);
			}

			@Override
			public KSerializer[] typeParametersSerializers() {
				return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
			}

			@Override
			public void serialize(Encoder encoder, Object o) {
				serialize(encoder, (PvpMonsterConfigSerialization.MinCp) o);
			}

			private $serializer() {
			}

			static {
				PvpMonsterConfigSerialization.MinCp.$serializer instance = new PvpMonsterConfigSerialization.MinCp.$serializer();
				INSTANCE = instance;
				// Declares four elements, each marked required with false, which matches the 15
				// check in the bitmask constructor.
				PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.features.pvpMonsterConfig.PvpMonsterConfigSerialization.MinCp", (GeneratedSerializer)instance, 4);
				generatedDescriptor.addElement("little", false);
				generatedDescriptor.addElement("great", false);
				generatedDescriptor.addElement("ultra", false);
				generatedDescriptor.addElement("master", false);
				descriptor = generatedDescriptor;
			}
		}

		public static final class Companion {
			public Companion(DefaultConstructorMarker marker) {
				this();
			}

			public final KSerializer serializer() {
				return PvpMonsterConfigSerialization.MinCp.$serializer.INSTANCE;
			}

			private Companion() {
			}
		}
	}

	/**
	 * One configured monster: its id and temporary evolution type, one enabled flag per league and
	 * the source the entry came from.
	 */
	public static final class Entry {

		private final int monsterId;

		private final int tempEvoType;

		private final boolean little;

		private final boolean great;

		private final boolean ultra;

		private final boolean master;

		/**
		 * Encoded with the enum serializer in serializers[6]; required on decode.
		 */
		private final PvpMonsterConfigImpl.EntrySource source;

		/**
		 * Only index 6 needs an explicit serializer; the null slots belong to ints and booleans,
		 * which are written with primitive calls.
		 */
		private static final KSerializer[] serializers = {null, null, null, null, null, null,
				EnumsKt.createSimpleEnumSerializer("com.evnorix.calcy.features.pvpMonsterConfig.PvpMonsterConfig.Source", PvpMonsterConfigImpl.EntrySource.values())};
		public static final Companion Companion = new Companion(null);

		public Entry(int monsterId, int tempEvoType, boolean little, boolean great, boolean ultra, boolean master, PvpMonsterConfigImpl.EntrySource source) {
			Intrinsics.checkNotNullParameter(source, "source");
			this.monsterId = monsterId;
			this.tempEvoType = tempEvoType;
			this.little = little;
			this.great = great;
			this.ultra = ultra;
			this.master = master;
			this.source = source;
		}

		// Used by the generated deserializer; seen is the bitmask of decoded fields.
		public Entry(int seen, int monsterId, int tempEvoType, boolean little, boolean great, boolean ultra, boolean master, PvpMonsterConfigImpl.EntrySource source, SerializationConstructorMarker marker) {
			// 0x43 = 67 requires bits 0, 1 and 6, which are monsterId, tempEvoType and source; the
			// four league flags are optional. Example: input with monsterId, tempEvoType, great =
			// true and source gives seen = 1|2|8|64 = 75, and 75 & 67 = 67 passes.
			if (67 != (seen & 0x43)) {
				PluginExceptionsKt.throwMissingFieldException(seen, 67, $serializer.INSTANCE.getDescriptor());
			}
			this.monsterId = monsterId;
			this.tempEvoType = tempEvoType;
			// A flag missing from the input defaults to false, so in the example above little,
			// ultra and master become false.
			if ((seen & 4) == 0) {
				this.little = false;
			} else {
				this.little = little;
			}
			if ((seen & 8) == 0) {
				this.great = false;
			} else {
				this.great = great;
			}
			if ((seen & 0x10) == 0) {
				this.ultra = false;
			} else {
				this.ultra = ultra;
			}
			if ((seen & 0x20) == 0) {
				this.master = false;
			} else {
				this.master = master;
			}
			this.source = source;
		}

		/**
		 * Maps each of the four League2 constants to its flag; any other League2 value throws
		 * NoWhenBranchMatchedException.
		 */
		public final boolean isEnabledFor(League2 league) {
			Intrinsics.checkNotNullParameter(league, "league");
			boolean enabled;
			switch (league) {
				case LITTLE:
					enabled = this.little;
					break;
				case GREAT:
					enabled = this.great;
					break;
				case ULTRA:
					enabled = this.ultra;
					break;
				case MASTER:
					enabled = this.master;
					break;
				default:
					throw new NoWhenBranchMatchedException();
			}

			return enabled;
		}

		public static final KSerializer[] getSerializers() {
			return serializers;
		}

		/**
		 * Writes both ids unconditionally, then each flag only when it is true or when the format
		 * asks for defaults, and the source last at index 6 with the enum serializer.
		 */
		public static final void writeSelf$Pvp(PvpMonsterConfigSerialization.Entry self, CompositeEncoder output, SerialDescriptor serialDesc) {

			KSerializer[] serializers = PvpMonsterConfigSerialization.Entry.serializers;
			output.encodeIntElement(serialDesc, 0, self.monsterId);
			output.encodeIntElement(serialDesc, 1, self.tempEvoType);
			// With encodeDefaults false, shouldEncodeElementDefault returns false, so a false flag
			// is left out and decodes back to false through the bitmask constructor.
			if (output.shouldEncodeElementDefault(serialDesc, 2) || self.little) {
				output.encodeBooleanElement(serialDesc, 2, self.little);
			}

			if (output.shouldEncodeElementDefault(serialDesc, 3) || self.great) {
				output.encodeBooleanElement(serialDesc, 3, self.great);
			}

			if (output.shouldEncodeElementDefault(serialDesc, 4) || self.ultra) {
				output.encodeBooleanElement(serialDesc, 4, self.ultra);
			}

			if (output.shouldEncodeElementDefault(serialDesc, 5) || self.master) {
				output.encodeBooleanElement(serialDesc, 5, self.master);
			}

			output.encodeSerializableElement(serialDesc, 6, serializers[6], self.source);
		}

		public final PvpMonsterConfigImpl.EntrySource getSource() {
			return this.source;
		}

		/**
		 * Builds a new MonsterId from the two stored ints on each call.
		 */
		public final MonsterId getMonsterId() {
			return new MonsterId(this.monsterId, this.tempEvoType);
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (o != null && PvpMonsterConfigSerialization.Entry.class == o.getClass()) {
				PvpMonsterConfigSerialization.Entry other = (PvpMonsterConfigSerialization.Entry) o;
				return monsterId == other.monsterId && tempEvoType == other.tempEvoType && little == other.little
						&& great == other.great && ultra == other.ultra && master == other.master && source == other.source;
			}
			return false;
		}

		@Override
		public int hashCode() {
			return (((((monsterId * 31 + tempEvoType) * 31 + Boolean.hashCode(little)) * 31 + Boolean.hashCode(great)) * 31
					+ Boolean.hashCode(ultra)) * 31 + Boolean.hashCode(master)) * 31 + source.hashCode();
		}

		@Override
		public String toString() {
			return "Entry(monsterId=" + monsterId + ", tempEvoType=" + tempEvoType + ", little=" + little + ", great=" + great
					+ ", ultra=" + ultra + ", master=" + master + ")";
		}


		/**
		 * Singleton serializer for Entry; its descriptor declares seven elements, and the four
		 * league flags are marked optional.
		 */
		public static final class $serializer implements GeneratedSerializer {
			public static final PvpMonsterConfigSerialization.Entry.$serializer INSTANCE;
			private static final PluginGeneratedSerialDescriptor descriptor;

			@Override
			public final SerialDescriptor getDescriptor() {
				return descriptor;
			}


			@Override
			public KSerializer[] childSerializers() {
				KSerializer[] entrySerializers = PvpMonsterConfigSerialization.Entry.serializers;
				return new KSerializer[]{IntSerializer.INSTANCE, IntSerializer.INSTANCE, BooleanSerializer.INSTANCE, BooleanSerializer.INSTANCE, BooleanSerializer.INSTANCE, BooleanSerializer.INSTANCE, entrySerializers[6]};
			}

			@Override
			public PvpMonsterConfigSerialization.Entry deserialize(Decoder decoder) {
				boolean great;
				boolean ultra;
				boolean little;
				int id;
				int temp;
				boolean master;
				PvpMonsterConfigImpl.EntrySource src;
				Intrinsics.checkNotNullParameter(decoder, "decoder");
				SerialDescriptor descriptor = this.getDescriptor();
				CompositeDecoder input = decoder.beginStructure(descriptor);
				// serializers[6] supplies the enum serializer for source.
				KSerializer[] serializers = PvpMonsterConfigSerialization.Entry.getSerializers();
				int bitMask0 = 0;
				// Sequential mode reads all seven elements in order and sets all seven bits at
				// once, 127.
				if (input.decodeSequentially()) {
					id = input.decodeIntElement(descriptor, 0);
					temp = input.decodeIntElement(descriptor, 1);
					little = input.decodeBooleanElement(descriptor, 2);
					great = input.decodeBooleanElement(descriptor, 3);
					ultra = input.decodeBooleanElement(descriptor, 4);
					master = input.decodeBooleanElement(descriptor, 5);
					src = (PvpMonsterConfigImpl.EntrySource) input.decodeSerializableElement(descriptor, 6, serializers[6], null);
					bitMask0 |= 127;
				} else {
					boolean reading = true;
					id = 0;
					temp = 0;
					great = false;
					master = false;
					// src starts as null; if source is missing, the bitmask constructor throws
					// before null can be stored.
					src = null;
					ultra = false;
					little = false;

					while(reading) {
						int index = input.decodeElementIndex(descriptor);
						switch (index) {
							case -1:
								reading = false;
								break;
							case 0:
								id = input.decodeIntElement(descriptor, 0);
								bitMask0 |= 1;
								break;
							case 1:
								temp = input.decodeIntElement(descriptor, 1);
								bitMask0 |= 2;
								break;
							case 2:
								little = input.decodeBooleanElement(descriptor, 2);
								bitMask0 |= 4;
								break;
							case 3:
								great = input.decodeBooleanElement(descriptor, 3);
								bitMask0 |= 8;
								break;
							case 4:
								ultra = input.decodeBooleanElement(descriptor, 4);
								bitMask0 |= 16;
								break;
							case 5:
								master = input.decodeBooleanElement(descriptor, 5);
								bitMask0 |= 32;
								break;
							case 6:
								src = (PvpMonsterConfigImpl.EntrySource) input.decodeSerializableElement(descriptor, 6, serializers[6], src);
								bitMask0 |= 64;
								break;
							default:
								throw new UnknownFieldException(index);
						}
					}
				}

				input.endStructure(descriptor);
				return new PvpMonsterConfigSerialization.Entry(bitMask0, id, temp, little, great, ultra, master, src, null);
			}


			public void serialize(Encoder encoder, PvpMonsterConfigSerialization.Entry value) {
				Intrinsics.checkNotNullParameter(encoder, "encoder");
				Intrinsics.checkNotNullParameter(value, "value");
				SerialDescriptor descriptor = this.getDescriptor();
				CompositeEncoder it = encoder.beginStructure(descriptor);
				PvpMonsterConfigSerialization.Entry.writeSelf$Pvp(value, it, descriptor);
				it.endStructure(descriptor);
			}

			@Override
			public KSerializer[] typeParametersSerializers() {
				return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
			}

			@Override
			public void serialize(Encoder encoder, Object o) {
				serialize(encoder, (PvpMonsterConfigSerialization.Entry) o);
			}

			private $serializer() {
			}

			static {
				PvpMonsterConfigSerialization.Entry.$serializer instance = new PvpMonsterConfigSerialization.Entry.$serializer();
				INSTANCE = instance;
				PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.features.pvpMonsterConfig.PvpMonsterConfigSerialization.Entry", (GeneratedSerializer)instance, 7);
				generatedDescriptor.addElement("monsterId", false);
				generatedDescriptor.addElement("tempEvoType", false);
				// true marks the flags from little to master as optional, matching the 0x43 check,
				// which requires only the other three elements.
				generatedDescriptor.addElement("little", true);
				generatedDescriptor.addElement("great", true);
				generatedDescriptor.addElement("ultra", true);
				generatedDescriptor.addElement("master", true);
				generatedDescriptor.addElement("source", false);
				descriptor = generatedDescriptor;
			}
		}

		public static final class Companion {
			public Companion(DefaultConstructorMarker marker) {
				this();
			}

			public final KSerializer serializer() {
				return PvpMonsterConfigSerialization.Entry.$serializer.INSTANCE;
			}

			private Companion() {
			}
		}
	}


	/**
	 * Writes data and minCp unconditionally, and the timestamp only when it is non-zero or the
	 * format asks for defaults. Both formats set encodeDefaults to false, so a zero timestamp is
	 * omitted and decodes back as 0.
	 */
	public static final void writeSelf$Pvp(PvpMonsterConfigSerialization self, CompositeEncoder output, SerialDescriptor serialDesc) {


		output.encodeSerializableElement(serialDesc, 0, serializers[0], self.data);
		output.encodeSerializableElement(serialDesc, 1, PvpMonsterConfigSerialization.MinCp.$serializer.INSTANCE, self.minCp);
		if (output.shouldEncodeElementDefault(serialDesc, 2) || self.lastMetaUpdateTimestamp != 0L) {
			output.encodeLongElement(serialDesc, 2, self.lastMetaUpdateTimestamp);
		}

	}

	public final long getLastMetaUpdateTimestamp() {
		return this.lastMetaUpdateTimestamp;
	}
	public final List getData() {
		return this.data;
	}

	public final PvpMonsterConfigSerialization.MinCp getMinCp() {
		return this.minCp;
	}

	// The timestamp is not part of equality.
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o != null && PvpMonsterConfigSerialization.class == o.getClass()) {
			PvpMonsterConfigSerialization other = (PvpMonsterConfigSerialization) o;
			return Intrinsics.areEqual(data, other.data) && Intrinsics.areEqual(minCp, other.minCp);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Combines only data and minCp, consistent with equals.
		return data.hashCode() * 31 + minCp.hashCode();
	}

	@Override
	public String toString() {
		return "PvpMonsterConfigSerialization(data=" + data + ")";
	}

	/**
	 * Encodes through the shared protoBufFormat, so fromBytes reads the result with the same
	 * settings.
	 */
	public final byte[] toByteArray() {
		ProtoBuf format = PvpMonsterConfigSerialization.protoBufFormat;
		format.getSerializersModule();
		return format.encodeToByteArray(Companion.serializer(), this);
	}


	public static final class $serializer implements GeneratedSerializer {
		public static final PvpMonsterConfigSerialization.$serializer INSTANCE;
		private static final PluginGeneratedSerialDescriptor descriptor;

		@Override
		public final SerialDescriptor getDescriptor() {
			return descriptor;
		}

		@Override
		public KSerializer[] childSerializers() {
			// The order must match the descriptor: the data list serializer, then MinCp, then
			// long.
			return new KSerializer[]{PvpMonsterConfigSerialization.getSerializers()[0], (KSerializer)PvpMonsterConfigSerialization.MinCp.$serializer.INSTANCE, (KSerializer)LongSerializer.INSTANCE};
		}

		@Override
		public PvpMonsterConfigSerialization deserialize(Decoder decoder) {
			Intrinsics.checkNotNullParameter(decoder, "decoder");
			SerialDescriptor descriptor = this.getDescriptor();
			CompositeDecoder input = decoder.beginStructure(descriptor);
			KSerializer[] serializers = PvpMonsterConfigSerialization.getSerializers();
			// data and minCp stay null if they are absent; the bitmask constructor then throws
			// instead of storing null.
			List data = null;
			long lastMetaUpdateTimestamp = 0L;
			PvpMonsterConfigSerialization.MinCp minCp = null;
			int bitMask0 = 0;
			if (input.decodeSequentially()) {
				data = (List)input.decodeSerializableElement(descriptor, 0, serializers[0], null);
				minCp = (PvpMonsterConfigSerialization.MinCp)input.decodeSerializableElement(descriptor, 1, PvpMonsterConfigSerialization.MinCp.$serializer.INSTANCE, null);
				lastMetaUpdateTimestamp = input.decodeLongElement(descriptor, 2);
				// 7 sets the bits for all three elements.
				bitMask0 |= 7;
			} else {
				boolean reading = true;

				while(reading) {

					int index = input.decodeElementIndex(descriptor);
					switch (index) {
						case -1:
							reading = false;
							break;
						case 0:
							data = (List)input.decodeSerializableElement(descriptor, 0, serializers[0], data);
							bitMask0 |= 1;
							break;
						case 1:
							minCp = (PvpMonsterConfigSerialization.MinCp)input.decodeSerializableElement(descriptor, 1, PvpMonsterConfigSerialization.MinCp.$serializer.INSTANCE, minCp);
							bitMask0 |= 2;
							break;
						case 2:
							lastMetaUpdateTimestamp = input.decodeLongElement(descriptor, 2);
							bitMask0 |= 4;
							break;
						default:
							throw new UnknownFieldException(index);
					}
				}
			}

			input.endStructure(descriptor);
			// Example: JSON with data and minCp but no timestamp gives mask 3, which passes the
			// required check, and the timestamp becomes 0.
			return new PvpMonsterConfigSerialization(bitMask0, data, minCp, lastMetaUpdateTimestamp, null);
		}

		public void serialize(Encoder encoder, PvpMonsterConfigSerialization value) {
			Intrinsics.checkNotNullParameter(encoder, "encoder");
			Intrinsics.checkNotNullParameter(value, "value");
			SerialDescriptor descriptor = this.getDescriptor();
			CompositeEncoder it = encoder.beginStructure(descriptor);
			PvpMonsterConfigSerialization.writeSelf$Pvp(value, it, descriptor);
			it.endStructure(descriptor);
		}

		@Override
		public KSerializer[] typeParametersSerializers() {
			return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
		}

		@Override
		public void serialize(Encoder encoder, Object o) {
			serialize(encoder, (PvpMonsterConfigSerialization) o);
		}

		private $serializer() {
		}


		static {
			PvpMonsterConfigSerialization.$serializer instance = new PvpMonsterConfigSerialization.$serializer();
			INSTANCE = instance;
			// data and minCp are required and the timestamp is optional, matching the 3 check and
			// the bit 4 default in the bitmask constructor.
			PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.features.pvpMonsterConfig.PvpMonsterConfigSerialization", (GeneratedSerializer)instance, 3);
			generatedDescriptor.addElement("data", false);
			generatedDescriptor.addElement("minCp", false);
			generatedDescriptor.addElement("lastMetaUpdateTimestamp", true);
			descriptor = generatedDescriptor;
		}
	}
	/**
	 * Rejects null data or null minCp before storing them.
	 */
	public PvpMonsterConfigSerialization(List data, PvpMonsterConfigSerialization.MinCp minCp, long lastMetaUpdateTimestamp) {
		Intrinsics.checkNotNullParameter(data, "data");
		Intrinsics.checkNotNullParameter(minCp, "minCp");
		this.data = data;
		this.minCp = minCp;
		this.lastMetaUpdateTimestamp = lastMetaUpdateTimestamp;
	}

	// Used by the generated deserializer; seen is the bitmask of decoded fields.
	public PvpMonsterConfigSerialization(int seen, List data, PvpMonsterConfigSerialization.MinCp minCp, long lastMetaUpdateTimestamp, SerializationConstructorMarker marker) {
		// Bit value 1 is data and 2 is minCp, and both are required; bit value 4 is the optional
		// timestamp.
		if (3 != (seen & 3)) {
			PluginExceptionsKt.throwMissingFieldException(seen, 3, $serializer.INSTANCE.getDescriptor());
		}
		this.data = data;
		this.minCp = minCp;
		if ((seen & 4) == 0) {
			this.lastMetaUpdateTimestamp = 0L;
		} else {
			this.lastMetaUpdateTimestamp = lastMetaUpdateTimestamp;
		}
	}

	// Bit 4 of the mask selects the default timestamp.
	public PvpMonsterConfigSerialization(List data, PvpMonsterConfigSerialization.MinCp minCp, long lastMetaUpdateTimestamp, int defaultsMask, DefaultConstructorMarker marker) {
		// Example: defaultsMask 4 with timestamp 99 gives 0, while defaultsMask 0 keeps 99.
		this(data, minCp, (defaultsMask & 4) != 0 ? 0L : lastMetaUpdateTimestamp);
	}


	public static final KSerializer[] getSerializers() {
		return serializers;
	}

	public static final Json getJsonFormat() {
		return jsonFormat;
	}

	public static final ProtoBuf getProtoBufFormat() {
		return protoBufFormat;
	}

	static {
		// Kotlin reflection supplies the class's simple name, and checkNotNull throws if the name
		// is null.
		String name = Reflection.getOrCreateKotlinClass(PvpMonsterConfigSerialization.class).getSimpleName();
		Intrinsics.checkNotNull(name);
		simpleName = name;

		serializers = new KSerializer[]{new ArrayListSerializer(Entry.$serializer.INSTANCE), null, null};

		// Starts from Json.Default and applies JsonConfigBuilder, which ignores unknown keys and
		// stops default values from being encoded.
		jsonFormat = JsonKt.Json(Json.Default, JsonConfigBuilder.INSTANCE);
		// Starts from ProtoBuf.Default with encoding of default values turned off.
		protoBufFormat = ProtoBufKt.ProtoBuf(ProtoBuf.Default, ProtoBufConfigBuilder.INSTANCE);
	}
}
