/*
 * Static helpers that forward a node's predecessor lookup (a) and successor lookup (b) to a
 * BaseGraph.
 */
package com.google.common.graph;

public final class p {
   public static <N> Iterable<N> a(BaseGraph<N> graph, N node) {
      return graph.predecessors(node);
   }

   public static <N> Iterable<N> b(BaseGraph<N> graph, N node) {
      return graph.successors(node);
   }
}
