package app.lockfree

import app.collections.SharedMap
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.LockFreeLinkedListHead
import kotlinx.coroutines.internal.LockFreeLinkedListNode

/**
 * Keeps a list of nodes for each [Definition].
 */
@OptIn(InternalCoroutinesApi::class)
class NodeRemover {
	private val nodes = SharedMap<Definition<*, *>, LockFreeLinkedListHead>()

	/**
	 * Walks all nodes registered for the specified [Definition].
	 */
	fun detachAll(definition: Definition<*, *>, stateMachine: Any?) {
		// Nothing happens when no list is registered for the definition.
		nodes.get(definition)?.let { head ->
			// only walks the list, nothing is done per node
			var node = head.next as LockFreeLinkedListNode
			// The list is circular with the head as sentinel, so the walk ends on returning to it.
			while (node != head) {
				node = node.nextNode
			}
		}
	}
}
