// Stand-in for the game-centre SDK's delegate: the callers override nothing.
package com.openfeint.api;

public abstract class OpenFeintDelegate {
}
