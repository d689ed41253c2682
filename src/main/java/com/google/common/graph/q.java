/*
 * Static helpers that return a Graph node's predecessors (a) and successors (b) by direct
 * delegation.
 */
package com.google.common.graph;

public final class q {
   public static <N> Iterable<N> a(Graph<N> graph, N node) {
      return graph.predecessors(node);
   }

   public static <N> Iterable<N> b(Graph<N> graph, N node) {
      return graph.successors(node);
   }
}
