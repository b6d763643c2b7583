/*
 * Static one-call wrappers for: looking up and creating a notification channel under one fixed id,
 * creating a temp directory inside a given parent, setting an ACL entry type to ALLOW, and
 * building owner-only POSIX permissions.
 */
package com.belnelix.app.ui.recording;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.AclEntry;
import java.nio.file.attribute.AclEntryType;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Set;

/**
 * Thin wrappers around framework and NIO calls.
 */
public abstract class RecordingSystemHelpers {
  public static NotificationChannel getAvailabilityChannel(NotificationManager manager) {
    // Returns null when no channel with this id exists.
    return manager.getNotificationChannel("com.google.android.gms.availability");
  }

  public static NotificationChannel createAvailabilityChannel(String name) {
    // Importance 4 is NotificationManager.IMPORTANCE_HIGH. The id matches the one used for lookup
    // above, so the created channel is the one later found.
    return new NotificationChannel("com.google.android.gms.availability", name, 4);
  }

  public static Path createTempDirectory(Path path, FileAttribute[] attributes) throws IOException {
    // A null prefix lets Files choose the whole directory name. It throws IOException if the
    // directory cannot be created.
    return Files.createTempDirectory(path, null, attributes);
  }

  public static AclEntry.Builder setAllowType(AclEntry.Builder builder) {
    // Returns the same builder, so calls can be chained.
    return builder.setType(AclEntryType.ALLOW);
  }

  public static Set ownerOnlyPermissions() {
    // "rwx------" grants read, write and execute to the owner and nothing to group or others.
    return PosixFilePermissions.fromString("rwx------");
  }
}
