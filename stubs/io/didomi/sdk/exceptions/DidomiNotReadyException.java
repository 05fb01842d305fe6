// Stand-in for the Didomi consent SDK's not-ready error.
package io.didomi.sdk.exceptions;

public class DidomiNotReadyException extends Exception {
}
