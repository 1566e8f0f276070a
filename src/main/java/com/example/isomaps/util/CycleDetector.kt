/*
 * Checks a list of Firebase components for dependency cycles and also builds a right-arrow vector
 * icon once and caches it. detect indexes every provider by interface and set flag and links each
 * component to the providers of its direct-injection dependencies. It then peels off nodes that
 * nothing depends on until none are left. If fewer nodes were peeled than components were given,
 * the components still linked on both sides are reported in a DependencyCycleException.
 */
package com.example.isomaps.util

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.unit.dp
import com.google.firebase.components.Component
import com.google.firebase.components.DependencyCycleException
import com.google.firebase.components.Qualified
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

abstract class CycleDetector {

    /** A provided interface and whether it is provided into a set (the key of the provider map). */
    private data class `CycleDetector$Dep`(val anInterface: Qualified<*>, val set: Boolean)

    /** A component with its edges in the dependency graph. */
    private class `CycleDetector$ComponentNode`(val component: Component<*>) {
        /**
         * Providers that this component injects directly.
         */
        val dependencies: MutableSet<`CycleDetector$ComponentNode`> = HashSet()
        /**
         * Components that inject this one; detect empties these sets as it peels nodes off.
         */
        val dependents: MutableSet<`CycleDetector$ComponentNode`> = HashSet()
    }

    companion object {
        @JvmField
        var _keyboardArrowRight: ImageVector? = null

        @JvmStatic
        fun detect(components: java.util.ArrayList<Component<*>>) {
            // Maps each key to the nodes that provide it; a component gets one node even when it
            // provides several interfaces.
            val providers: MutableMap<`CycleDetector$Dep`, MutableSet<`CycleDetector$ComponentNode`>> =
                HashMap(components.size)
            for (component in components) {
                val node = `CycleDetector$ComponentNode`(component)
                for (anInterface in component.providedInterfaces) {
                    val c: Component<*> = component
                    // Value components register under the non-set key and all others under the set
                    // key, so one interface can have an entry of each kind.
                    val primary = c.isValue

                    val dep = `CycleDetector$Dep`(anInterface, !primary)
                    if (!providers.containsKey(dep)) {
                        providers[dep] = HashSet()
                    }
                    val nodes: MutableSet<`CycleDetector$ComponentNode`> = providers[dep]!!
                    // A second provider for a non-set key is rejected, while set keys collect any
                    // number; the check runs before the add, so the first provider is always
                    // accepted.
                    if (nodes.isNotEmpty() && primary) {
                        throw IllegalArgumentException("Multiple components provide $anInterface.")
                    }
                    nodes.add(node)
                }
            }
            for (nodes in providers.values) {
                for (node in nodes) {
                    for (dependency in node.component.dependencies) {
                        // only direct injections take part in cycle detection
                        if (dependency.isDirectInjection) {
                            val list: Set<`CycleDetector$ComponentNode`>? =
                                providers[`CycleDetector$Dep`(dependency.getInterface(), dependency.isSet)]
                            // A dependency that nobody provides adds no edge and raises no error
                            // here.
                            if (list != null) {
                                for (partN in list) {
                                    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
                                    node.dependencies.add(partN)
                                    partN.dependents.add(node)
                                }
                            }
                        }
                    }
                }
            }
            // Nodes compare by reference, so a component held under several keys is counted once.
            val allNodes: MutableSet<`CycleDetector$ComponentNode`?> = java.util.HashSet()
            for (nodes in providers.values) {
                for (node in nodes) {
                    allNodes.add(node)
                }
            }
            val roots: MutableSet<`CycleDetector$ComponentNode`?> = java.util.HashSet()
            for (node in allNodes) {
                if (node!!.dependents.isEmpty()) {
                    roots.add(node)
                }
            }
            var visited = 0
            // Each removed root drops itself from its dependencies' dependents, and a dependency
            // that loses its last dependent becomes a root. In a chain where A injects B and B
            // injects C, A is peeled, then B, then C, so visited reaches 3.
            while (!roots.isEmpty()) {
                val curNode = roots.iterator().next()
                roots.remove(curNode)
                visited++
                for (dependent in curNode!!.dependencies) {
                    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
                    dependent.dependents.remove(curNode)
                    if (dependent.dependents.isEmpty()) {
                        roots.add(dependent)
                    }
                }
            }
            // Nodes on a cycle never lose all their dependents, so they are never peeled: if A and
            // B inject each other there is no root, visited stays 0 and 0 differs from 2.
            if (visited == components.size) {
                return
            }
            val iriCycleAffectedTypes: MutableList<Component<*>?> = ArrayList()
            for (node in allNodes) {
                // Only nodes still linked both ways are reported: if A and B inject each other and
                // B also injects C, C keeps B as a dependent but has no dependencies, so only A
                // and B are named.
                if (!node!!.dependents.isEmpty() && !node.dependencies.isEmpty()) {
                    iriCycleAffectedTypes.add(node.component)
                }
            }
            throw DependencyCycleException(
                iriCycleAffectedTypes) // its message: "Dependency cycle detected: [the components]"
        }

        @JvmStatic
        fun getKeyboardArrowRight(): ImageVector {
            val vector = _keyboardArrowRight
            if (vector != null) {
                return vector
            }
            // Builds a 24 by 24 icon that auto-mirrors, so it points left in right-to-left
            // layouts.
            val builder = ImageVector.Builder(
                name = "AutoMirrored.Filled.KeyboardArrowRight",
                defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f,
                autoMirror = true
            )
            val color = SolidColor(Color.Black)
            val list = ArrayList<PathNode>(32)
            // The path traces a chevron from (8.59,16.59) to the inner tip (13.17,12), up to
            // (8.59,7.41) and on to (10,6). Relative steps then reach the outer tip (16,12), go
            // down to (10,18) and return to the start.
            list.add(PathNode.MoveTo(8.59f, 16.59f))
            list.add(PathNode.LineTo(13.17f, 12.0f))
            list.add(PathNode.LineTo(8.59f, 7.41f))
            list.add(PathNode.LineTo(10.0f, 6.0f))
            list.add(PathNode.RelativeLineTo(6.0f, 6.0f))
            list.add(PathNode.RelativeLineTo(-6.0f, 6.0f))
            list.add(PathNode.RelativeLineTo(-1.41f, -1.41f))
            list.add(PathNode.Close)
            builder.addPath(
                pathData = list,
                pathFillType = PathFillType.NonZero,
                fill = color,
                fillAlpha = 1.0f,
                strokeLineJoin = StrokeJoin.Bevel,
                strokeLineMiter = 1.0f
            )
            val built = builder.build()
            // Stored before returning, so later calls skip the rebuild.
            _keyboardArrowRight = built
            return built
        }
    }
}
