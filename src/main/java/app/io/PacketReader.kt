/*
 * Suspends until the source's reader channel has no more bytes, then wraps those bytes with the
 * source's header, id and reader in an ActiveBossesHandler.
 */
package app.io

import io.ktor.utils.io.core.readBytes

abstract class PacketReader {
    companion object {
        suspend fun readPacket(source: PacketSource): ActiveBossesHandler {
            val input = source.reader.channel
            val byteReadPacket = input.readRemaining()
            val array = byteReadPacket.readBytes()
            return ActiveBossesHandler(source.header, source.id, source.reader, array)
        }
    }
}
