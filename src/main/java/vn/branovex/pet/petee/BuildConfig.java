package vn.branovex.pet.petee;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
