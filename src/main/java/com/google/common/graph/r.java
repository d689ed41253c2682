package com.google.common.graph;

public final class r {
   public static <N> Iterable<N> a(Network<N, ?> network, N node) {
      return network.predecessors(node);
   }

   public static <N> Iterable<N> b(Network<N, ?> network, N node) {
      return network.successors(node);
   }
}
