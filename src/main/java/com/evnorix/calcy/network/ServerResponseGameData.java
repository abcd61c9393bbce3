/*
 * Carries one game-data response, which is a required long timestamp plus nine optional lists of
 * update records, serialized with kotlinx.serialization. A shared $childSerializers array, built
 * in the static initializer, gives a list serializer for each element index, and both
 * writeSelf$serialization and $serializer.deserialize look elements up by that same index.
 * Deserialization gathers a bitmask of the keys seen and passes it to the constructor, which
 * requires the timestamp and puts an empty list in place of each absent list. Encoding leaves out
 * empty lists unless the encoder asks for defaults, and toJson renders through JsonConfigs,
 * pretty-printed in toString.
 */
package com.evnorix.calcy.network;

import app.util.JsonConfigs;

import com.evnorix.calcy.gamestats.serverdata.BaseMonsterUpdate;
import com.evnorix.calcy.gamestats.serverdata.LocalizationUpdate;
import com.evnorix.calcy.gamestats.serverdata.MonsterUpdate;
import com.evnorix.calcy.gamestats.serverdata.MoveUpdate;
import com.evnorix.calcy.gamestats.serverdata.OldIdMappingUpdate;
import com.evnorix.calcy.gamestats.serverdata.PvpMoveBuffUpdate;
import com.evnorix.calcy.gamestats.serverdata.ShadowSettingsUpdate;
import com.evnorix.calcy.gamestats.serverdata.TemporaryEvolutionTypeUpdate;
import com.evnorix.calcy.gamestats.serverdata.TemporaryEvolutionUpdate;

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

import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.GeneratedSerializer;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.json.Json;

public final class ServerResponseGameData {
	/**
	 * After construction, each list field holds either the decoded list or an empty list,
	 * depending on the bit for its element in the seen mask.
	 */
	private final long timestamp;
	private final List moveUpdates;
	private final List pvpMoveBuffs;
	private final List baseMonsterUpdates;
	private final List monsterUpdates;
	private final List tempEvoUpdates;
	private final List shadowSettingUpdates;
	private final List oldIdMappingUpdates;
	private final List tempEvoTypeUpdates;
	private final List localizations;
	public static final Companion Companion;
	private static final KSerializer[] $childSerializers;
	private static final String TAG;

	/**
	 * Bit 2^i of seen marks that element i was present. For example,
	 * {"timestamp":10,"localizations":[...]} gives seen = 1 | 512 = 513, so the timestamp check
	 * passes, localizations is kept, and the other eight lists become empty. Input without
	 * "timestamp" has seen & 1 = 0 and throws.
	 */
	public ServerResponseGameData(int seen, long timestamp, List moveUpdates, List pvpMoveBuffs, List baseMonsterUpdates, List monsterUpdates, List tempEvoUpdates, List shadowSettingUpdates, List oldIdMappingUpdates, List tempEvoTypeUpdates, List localizations, SerializationConstructorMarker serializationConstructorMarker) {
		// Only the timestamp is required
		if (1 != (seen & 1)) {
			PluginExceptionsKt.throwMissingFieldException(seen, 1, ServerResponseGameData.$serializer.INSTANCE.getDescriptor());
		}

		this.timestamp = timestamp;
		// Lists missing from the input default to an empty list
		List value;
		// Each block tests the bit of its own element index, from 2 for index 1 up to 512 for
		// index 9. A list that was present but empty keeps the decoded empty list.
		if ((seen & 2) == 0) {
			value = CollectionsKt.emptyList();
		} else {
			value = moveUpdates;
		}

		this.moveUpdates = value;
		if ((seen & 4) == 0) {
			value = CollectionsKt.emptyList();
		} else {
			value = pvpMoveBuffs;
		}

		this.pvpMoveBuffs = value;
		if ((seen & 8) == 0) {
			value = CollectionsKt.emptyList();
		} else {
			value = baseMonsterUpdates;
		}

		this.baseMonsterUpdates = value;
		if ((seen & 16) == 0) {
			value = CollectionsKt.emptyList();
		} else {
			value = monsterUpdates;
		}

		this.monsterUpdates = value;
		if ((seen & 32) == 0) {
			value = CollectionsKt.emptyList();
		} else {
			value = tempEvoUpdates;
		}

		this.tempEvoUpdates = value;
		if ((seen & 64) == 0) {
			value = CollectionsKt.emptyList();
		} else {
			value = shadowSettingUpdates;
		}

		this.shadowSettingUpdates = value;
		if ((seen & 128) == 0) {
			value = CollectionsKt.emptyList();
		} else {
			value = oldIdMappingUpdates;
		}

		this.oldIdMappingUpdates = value;
		if ((seen & 256) == 0) {
			value = CollectionsKt.emptyList();
		} else {
			value = tempEvoTypeUpdates;
		}

		this.tempEvoTypeUpdates = value;
		if ((seen & 512) == 0) {
			value = CollectionsKt.emptyList();
		} else {
			value = localizations;
		}

		this.localizations = value;
	}

	/**
	 * The timestamp is always written. Each list is written only if the encoder asks for default
	 * values or the list is not equal to emptyList(), and since List equality compares contents,
	 * any empty list counts as the default and is skipped. For example, an object with only
	 * localizations filled encodes as {"timestamp":...,"localizations":[...]}.
	 */
	public static final void writeSelf$serialization(ServerResponseGameData self, CompositeEncoder output, SerialDescriptor serialDesc) {
		// The position of each entry must equal the descriptor's element index, because entries
		// are fetched as childSerializers[i] for element i.
		KSerializer[] childSerializers = $childSerializers;
		output.encodeLongElement(serialDesc, 0, self.timestamp);
		if (output.shouldEncodeElementDefault(serialDesc, 1) || !Intrinsics.areEqual(self.moveUpdates, CollectionsKt.emptyList())) {
			output.encodeSerializableElement(serialDesc, 1, childSerializers[1], self.moveUpdates);
		}

		if (output.shouldEncodeElementDefault(serialDesc, 2) || !Intrinsics.areEqual(self.pvpMoveBuffs, CollectionsKt.emptyList())) {
			output.encodeSerializableElement(serialDesc, 2, childSerializers[2], self.pvpMoveBuffs);
		}

		if (output.shouldEncodeElementDefault(serialDesc, 3) || !Intrinsics.areEqual(self.baseMonsterUpdates, CollectionsKt.emptyList())) {
			output.encodeSerializableElement(serialDesc, 3, childSerializers[3], self.baseMonsterUpdates);
		}

		if (output.shouldEncodeElementDefault(serialDesc, 4) || !Intrinsics.areEqual(self.monsterUpdates, CollectionsKt.emptyList())) {
			output.encodeSerializableElement(serialDesc, 4, childSerializers[4], self.monsterUpdates);
		}

		if (output.shouldEncodeElementDefault(serialDesc, 5) || !Intrinsics.areEqual(self.tempEvoUpdates, CollectionsKt.emptyList())) {
			output.encodeSerializableElement(serialDesc, 5, childSerializers[5], self.tempEvoUpdates);
		}

		if (output.shouldEncodeElementDefault(serialDesc, 6) || !Intrinsics.areEqual(self.shadowSettingUpdates, CollectionsKt.emptyList())) {
			output.encodeSerializableElement(serialDesc, 6, childSerializers[6], self.shadowSettingUpdates);
		}

		if (output.shouldEncodeElementDefault(serialDesc, 7) || !Intrinsics.areEqual(self.oldIdMappingUpdates, CollectionsKt.emptyList())) {
			output.encodeSerializableElement(serialDesc, 7, childSerializers[7], self.oldIdMappingUpdates);
		}

		if (output.shouldEncodeElementDefault(serialDesc, 8) || !Intrinsics.areEqual(self.tempEvoTypeUpdates, CollectionsKt.emptyList())) {
			output.encodeSerializableElement(serialDesc, 8, childSerializers[8], self.tempEvoTypeUpdates);
		}

		if (output.shouldEncodeElementDefault(serialDesc, 9) || !Intrinsics.areEqual(self.localizations, CollectionsKt.emptyList())) {
			output.encodeSerializableElement(serialDesc, 9, childSerializers[9], self.localizations);
		}

	}

	public final long getTimestamp() {
		return this.timestamp;
	}

	public final List getMoveUpdates() {
		return this.moveUpdates;
	}

	public final List getPvpMoveBuffs() {
		return this.pvpMoveBuffs;
	}

	public final List getBaseMonsterUpdates() {
		return this.baseMonsterUpdates;
	}

	public final List getMonsterUpdates() {
		return this.monsterUpdates;
	}

	public final List getTempEvoUpdates() {
		return this.tempEvoUpdates;
	}

	public final List getShadowSettingUpdates() {
		return this.shadowSettingUpdates;
	}

	public final List getOldIdMappingUpdates() {
		return this.oldIdMappingUpdates;
	}

	public final List getTempEvoTypeUpdates() {
		return this.tempEvoTypeUpdates;
	}

	public final List getLocalizations() {
		return this.localizations;
	}

	/**
	 * The prettyPrint flag is passed to JsonConfigs.getJson to choose the Json configuration, and
	 * the output keys are the names registered in the descriptor.
	 */
	public final String toJson(boolean prettyPrint) {
		Json json = JsonConfigs.INSTANCE.getJson(prettyPrint);
		json.getSerializersModule();
		return json.encodeToString(Companion.serializer(), this);
	}

	public String toString() {
		return this.toJson(true);
	}

	static {
		Companion = new ServerResponseGameData.Companion((DefaultConstructorMarker)null);
		String simpleName = Reflection.getOrCreateKotlinClass(ServerResponseGameData.class).getSimpleName();
		Intrinsics.checkNotNull(simpleName);
		TAG = simpleName;
		// The ten slots line up with the element indices. Slot 0 is left null because the
		// timestamp goes through encodeLongElement and decodeLongElement and never reads this
		// array.
		KSerializer[] serializers = new KSerializer[10];
		serializers[0] = null;
		serializers[1] = new ArrayListSerializer(MoveUpdate.$serializer.INSTANCE);
		serializers[2] = new ArrayListSerializer(PvpMoveBuffUpdate.$serializer.INSTANCE);
		serializers[3] = new ArrayListSerializer(BaseMonsterUpdate.Companion.serializer());
		serializers[4] = new ArrayListSerializer(MonsterUpdate.$serializer.INSTANCE);
		serializers[5] = new ArrayListSerializer(TemporaryEvolutionUpdate.$serializer.INSTANCE);
		serializers[6] = new ArrayListSerializer(ShadowSettingsUpdate.$serializer.INSTANCE);
		serializers[7] = new ArrayListSerializer(OldIdMappingUpdate.$serializer.INSTANCE);
		serializers[8] = new ArrayListSerializer(TemporaryEvolutionTypeUpdate.Companion.serializer());
		serializers[9] = new ArrayListSerializer(LocalizationUpdate.Companion.serializer());
		$childSerializers = serializers;
	}

	/**
	 * Returns the shared array instance itself, so every caller sees the same serializers by
	 * index.
	 */
	public static final KSerializer[] getSerializers() {
		return $childSerializers;
	}

	public static final class $serializer implements GeneratedSerializer {
		public static final $serializer INSTANCE;
		private static final PluginGeneratedSerialDescriptor descriptor;

		public KSerializer[] typeParametersSerializers() {
			return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
		}

		private $serializer() {
		}

		public SerialDescriptor getDescriptor() {
			return descriptor;
		}

		/**
		 * Builds a full ten-entry array, with LongSerializer standing in for the timestamp at
		 * index 0, where the shared array holds null, and the shared list serializers at indices 1
		 * to 9.
		 */
		public KSerializer[] childSerializers() {
			KSerializer[] serializers = ServerResponseGameData.getSerializers();
			return new KSerializer[]{
					LongSerializer.INSTANCE, serializers[1], serializers[2], serializers[3], serializers[4], serializers[5], serializers[6], serializers[7], serializers[8], serializers[9]
			};
		}

		public ServerResponseGameData deserialize(Decoder decoder) {
			SerialDescriptor descriptor = this.getDescriptor();
			CompositeDecoder input = decoder.beginStructure(descriptor);
			KSerializer[] $childSerializers = ServerResponseGameData.getSerializers();
			// Locals start at 0 or null. An absent list stays null here, but its bit stays clear,
			// so the constructor replaces it with an empty list.
			long timestamp = 0L;
			int seen = 0;
			List moveUpdates = null;
			List pvpMoveBuffUpdates = null;
			List baseMonsterUpdates = null;
			List monsterUpdates = null;
			List tempEvoUpdates = null;
			List shadowSettingsUpdates = null;
			List oldIdMappingUpdates = null;
			List tempEvoTypeUpdates = null;
			List localizationUpdates = null;
			boolean reading = true;
			// Sequential mode reads all ten elements in order and sets seen to 1023, which is 2^10
			// − 1 with all ten bits set, so the constructor keeps every decoded list.
			if (input.decodeSequentially()) {
				timestamp = input.decodeLongElement(descriptor, 0);
				moveUpdates = (List) input.decodeSerializableElement(descriptor, 1, $childSerializers[1], null);
				pvpMoveBuffUpdates = (List) input.decodeSerializableElement(descriptor, 2, $childSerializers[2], null);
				baseMonsterUpdates = (List) input.decodeSerializableElement(descriptor, 3, $childSerializers[3], null);
				monsterUpdates = (List) input.decodeSerializableElement(descriptor, 4, $childSerializers[4], null);
				tempEvoUpdates = (List) input.decodeSerializableElement(descriptor, 5, $childSerializers[5], null);
				shadowSettingsUpdates = (List) input.decodeSerializableElement(descriptor, 6, $childSerializers[6], null);
				oldIdMappingUpdates = (List) input.decodeSerializableElement(descriptor, 7, $childSerializers[7], null);
				tempEvoTypeUpdates = (List) input.decodeSerializableElement(descriptor, 8, $childSerializers[8], null);
				localizationUpdates = (List) input.decodeSerializableElement(descriptor, 9, $childSerializers[9], null);
				seen = 1023;
			} else {
				// Indexed mode decodes whatever keys arrive, in any order, and ORs in each
				// element's bit. A repeated key decodes again, with the list read so far passed as
				// the previous value.
				while (reading) {
					int index = input.decodeElementIndex(descriptor);
					switch (index) {
						case CompositeDecoder.DECODE_DONE:
							reading = false;
							break;
						case 0:
							timestamp = input.decodeLongElement(descriptor, 0);
							seen |= 1;
							break;
						case 1:
							moveUpdates = (List) input.decodeSerializableElement(descriptor, 1, $childSerializers[1], moveUpdates);
							seen |= 2;
							break;
						case 2:
							pvpMoveBuffUpdates = (List) input.decodeSerializableElement(descriptor, 2, $childSerializers[2], pvpMoveBuffUpdates);
							seen |= 4;
							break;
						case 3:
							baseMonsterUpdates = (List) input.decodeSerializableElement(descriptor, 3, $childSerializers[3], baseMonsterUpdates);
							seen |= 8;
							break;
						case 4:
							monsterUpdates = (List) input.decodeSerializableElement(descriptor, 4, $childSerializers[4], monsterUpdates);
							seen |= 16;
							break;
						case 5:
							tempEvoUpdates = (List) input.decodeSerializableElement(descriptor, 5, $childSerializers[5], tempEvoUpdates);
							seen |= 32;
							break;
						case 6:
							shadowSettingsUpdates = (List) input.decodeSerializableElement(descriptor, 6, $childSerializers[6], shadowSettingsUpdates);
							seen |= 64;
							break;
						case 7:
							oldIdMappingUpdates = (List) input.decodeSerializableElement(descriptor, 7, $childSerializers[7], oldIdMappingUpdates);
							seen |= 128;
							break;
						case 8:
							tempEvoTypeUpdates = (List) input.decodeSerializableElement(descriptor, 8, $childSerializers[8], tempEvoTypeUpdates);
							seen |= 256;
							break;
						case 9:
							localizationUpdates = (List) input.decodeSerializableElement(descriptor, 9, $childSerializers[9], localizationUpdates);
							seen |= 512;
							break;
						// An index outside 0 to 9 is not an element of this descriptor and aborts
						// decoding.
						default:
							throw new UnknownFieldException(index);
					}
				}
			}

			// The structure is closed before construction, and only then does the constructor
			// enforce the required timestamp and fill in defaults.
			input.endStructure(descriptor);
			return new ServerResponseGameData(seen, timestamp, moveUpdates, pvpMoveBuffUpdates, baseMonsterUpdates, monsterUpdates, tempEvoUpdates, shadowSettingsUpdates, oldIdMappingUpdates, tempEvoTypeUpdates, localizationUpdates, (SerializationConstructorMarker) null);
		}

		/**
		 * The begin, write and end order brackets the element writes inside one structure.
		 */
		public void serialize(Encoder encoder, ServerResponseGameData value) {
			SerialDescriptor descriptor = this.getDescriptor();
			CompositeEncoder output = encoder.beginStructure(descriptor);
			ServerResponseGameData.writeSelf$serialization(value, output, descriptor);
			output.endStructure(descriptor);
		}

		@Override
		public void serialize(Encoder encoder, Object value) {
			serialize(encoder, (ServerResponseGameData) value);
		}

		static {
			ServerResponseGameData.$serializer instance = new ServerResponseGameData.$serializer();
			INSTANCE = instance;
			// Ten elements are registered, and the order of the addElement calls fixes the indices
			// 0 to 9 and the JSON key names. Only "timestamp" is marked non-optional, which
			// matches the constructor's single required bit, while the lists are optional because
			// they have empty defaults.
			PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.network.ServerResponseGameData", instance, 10);
			serialDescriptor.addElement("timestamp", false);
			serialDescriptor.addElement("moveUpdates", true);
			serialDescriptor.addElement("pvpMoveBuffs", true);
			serialDescriptor.addElement("baseMonsterUpdates", true);
			serialDescriptor.addElement("monsterUpdates", true);
			serialDescriptor.addElement("tempEvoUpdates", true);
			serialDescriptor.addElement("shadowSettingUpdates", true);
			serialDescriptor.addElement("oldIdMappingUpdates", true);
			serialDescriptor.addElement("tempEvoTypeUpdates", true);
			serialDescriptor.addElement("localizations", true);
			descriptor = serialDescriptor;
		}
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker $constructor_marker) {
			this();
		}

		/**
		 * Returns the single shared serializer, which is also what toJson uses.
		 */
		public final KSerializer serializer() {
			return ServerResponseGameData.$serializer.INSTANCE;
		}
	}
}
