// Stand-in for ML Kit (com.google.mlkit), which is not in the package registry: only the members the
// app calls. There is no model server here, so no translation model is ever on the device.
package com.google.mlkit.common.model;

/** Base of the downloadable models. */
public abstract class RemoteModel {
}
