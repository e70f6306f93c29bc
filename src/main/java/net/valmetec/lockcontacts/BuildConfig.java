package net.valmetec.lockcontacts;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
