package cn.calronia.huanzhuangba;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
