/*
 * Shows the splash screen and then starts the game activity. On creation it reads a JSON config
 * from the assets to find the game activity class, and chooses the SDK id from a manifest flag and
 * two marker files. It then fades in the drawable "logo", followed by "logo_1", "logo_2" and so
 * on, until a lookup gives id 0 or throws. At that point it starts the game activity, after a
 * third-party flash screen if one exists, and finishes itself. The order in onCreate matters: isMM
 * must be read before initSDKid, and gameActivityClass must be loaded before the last fade ends.
 */
package com.mirolia.ul;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.eclipsesource.json.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;

public class LogoActivity extends Activity {
	/**
	 * Class name read from the config key "mainActivity". It stays "" if the config cannot be
	 * read.
	 */
	private static String gameActivity = "";
    public static JsonObject sConfigJsonObject = null;
    /**
     * Stays null when reading the config or loading the class fails, because that exception is
     * only printed.
     */
    private static Class<?> gameActivityClass = null;

    /**
     * Suffix of the image shown now. 0 means the plain "logo" image, and each finished fade raises
     * it by one.
     */
    private static int imgNum = 0;
    private static ImageView logoImage = null;
    private static String logoName = "";
    private static AlphaAnimation alphaAnimation = null;

    public static Activity _self = null;

	// 判断是否为mm平台
    private static boolean isMM = false;
    
    /**
     * 当前游戏包名
     */
    public static String packageName = "";

    /*
     * sdk类型判断
     */
    public void initSDKid() {
        // The manifest flag gives the default. The cmgc file then forces YD_AND and the mmsms file
        // forces YD_MM. The mmsms check runs last, so it wins when both files exist.
        if (LogoActivity.isMM) {
            CommonTool.sdkId = CommonTool.YD_MM;
        } else {
            CommonTool.sdkId = CommonTool.YD_AND;
        }
        CommonLog.d("isMM", String.valueOf(LogoActivity.isMM));

    	// cmgc文件,则切换SDKID为YD_AND类型
        if (CommonTool.isFileExist(CommonTool.cmgcFilePath)) {	// cmgc文件
        	Log.i("file", "iscmgc");
        	CommonTool.sdkId = CommonTool.YD_AND ;
        	CommonLog.d("isMM", String.valueOf(false));
        }
      

    	// mmsms文件,则切换SDKID为MM类型
        if (CommonTool.isFileExist(CommonTool.mmsmsFilePath)) {	// mmsms文件
        	Log.i("file", "ismmsms");
        	CommonTool.sdkId = CommonTool.YD_MM ;
        	CommonLog.d("isMM", String.valueOf(true));
        }

    }
    
    /**
     * Any failure here is caught and only printed: a missing asset, bad JSON, a missing key or an
     * unknown class. Because sConfigJsonObject is assigned before the class lookup, it can already
     * be set, and shared with CommonBaseSdk, while gameActivityClass is still null.
     */
    public void initStartActivity () {
        // 读取配置文件,获取游戏Activity
        try (InputStream inputStream = getResources().getAssets().open(
                CommonBaseSdk.configFileName)) {
            InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
            sConfigJsonObject = JsonObject.readFrom(reader);
            CommonBaseSdk.sConfigJsonObject = sConfigJsonObject;
            gameActivity = sConfigJsonObject.get("mainActivity").asString();
            gameActivityClass = Class.forName(gameActivity);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * 主线程中运行的任务
     */
    public void mainThreadLooper() {
        // Called from the animation listener. It moves the launch decision onto the main thread no
        // matter which thread calls it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                try {
					ICallback callback = new ICallback() {
						@Override
						public void doCallback() {
                            // 启动游戏Activity
                            Handler handler = new Handler(Looper.getMainLooper());
                            // The callback posts again to the main looper, so it can be invoked
                            // from any thread, including from the third-party flash code.
                            handler.post(new Runnable() {
                                public void run() {
                                    Log.d("ul", "LogoActivity start game activity.");
                                    Intent intent = new Intent();
                                    intent.setClass(LogoActivity.this,
                                            gameActivityClass);
                                    startActivity(intent);
                                    // Finishing removes the splash, so pressing back from the game
                                    // does not return to it.
                                    finish();
                                }
                            });
						}
					};
					// With a third-party flash, the launch waits until that flash calls
					// doCallback. Without one, the game starts at once.
					if (CommonBaseSdk.hasThirdFlash()) {
						CommonBaseSdk.showThirdFlashWithCallback(callback, LogoActivity.this);
						return;
					}
					callback.doCallback();
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        });
    }
    
    /** 创建 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs the setup steps in order: meta flags, then the config and game class, then the SDK
        // id, then the splash images.
        super.onCreate(savedInstanceState);
		Log.d("ul", "LogoActivity.onCreate.");

        // 本地变量初始化
        _self = this;

        // 判断是否为mm平台
        isMM = CommonTool.getMeta(_self, "mm");
        // 判断是否显示sdk log
        CommonLog.isLog = CommonTool.getMeta(_self, "isLog");
        
        // 记录当前游戏包名
        packageName = getPackageName();
        
        // 显示运营商信息
		CommonLog.d("logoActivity", "运营商信息::" + CommonTool.getProvidersName(this));

        // 读取配置并获取游戏Activity
        initStartActivity();

        // 初始化sdk类型
        initSDKid();

        // 调用加载界面处理
        onLoading(savedInstanceState) ;
    }

    void onLoading(Bundle savedInstanceState) {
        // 参数切图获取并显示
        logoName = "logo";
        // A new splash in the same process starts again from the first image.
        imgNum = 0;

        // 无标题全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The no-title request and the fullscreen flags must come before setContentView, because
        // Android rejects window feature requests once content has been set.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        setContentView(CPResourceUtil.getLayoutId(_self, "logo"));
        logoImage = _self.findViewById(CPResourceUtil.getId(
                _self, "logo"));
        logoImage
                .setImageResource(CPResourceUtil.getDrawableId(_self, logoName));
        // The first image fades from 10% to full opacity over 3300 ms. Later images reuse this
        // animation object with 2000 ms.
        alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(3300);

        logoImage.startAnimation(alphaAnimation);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Example: after "logo" ends, imgNum becomes 1 and "logo_1" is looked up. If that
                // image exists it fades in for 2000 ms, and then "logo_2" is tried. When "logo_2"
                // gives id 0, the game is launched.
                imgNum += 1;
                String imgName = logoName + "_" + imgNum;
                try {
                    if (CPResourceUtil.getDrawableId(_self, imgName) == 0) {
                        mainThreadLooper();
                    } else {
                        alphaAnimation.setDuration(2000);
                        logoImage.setImageResource(CPResourceUtil
                                .getDrawableId(_self, imgName));
                        logoImage.startAnimation(alphaAnimation);

                    }
                } catch (Exception e) {
                    Log.e("ulsdk", "没有找到更多图片资源！");
                    mainThreadLooper();
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }
}
