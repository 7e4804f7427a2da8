/*
 * Draws one line of outlined text centered horizontally in three passes: a stroke in
 * R.color.sns_yahoo_dark 6 pixels lower as a shadow, a stroke in R.color.sns_yahoo at the target
 * baseline, then a white fill on top. The text comes from _setGetPointMedalNotification and the
 * vertical position from _setDrawTextY. Neither setter calls invalidate, so new values appear only
 * on the next draw. onMeasure always reports maxHeight as the height, so the view stays 500 pixels
 * tall.
 */
package com.evtevex.android.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.evtevex.android.R;

public class MyEdgeTextView extends View {
	static final String TAG = "MyEdgeTextView";
	//文字列関連情報
	private String txt_point_medal_notification = "";		//テキスト文字列
	/**
	 * The default equals maxHeight, so the text sits near the bottom edge until _setDrawTextY
	 * moves it.
	 */
	private int posY = 500;	//文字列描画のY軸を保管
	/**
	 * This field is private and never reassigned in this class. It sets both the measured height
	 * and the lowest baseline onDraw allows.
	 */
	private int maxHeight = 500;	//canvasのY軸最大長さを保管
	private Typeface mTypeface;
	
	/**
	 * コンストラクター
	 */
	public MyEdgeTextView(Context context) {
		super(context);
	}
	public MyEdgeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
        // isInEditMode is true inside the layout editor, where loading the font asset is skipped.
        if (!isInEditMode()) {
            mTypeface = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.main_font));
        }
	}
	public MyEdgeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
	}
	
	//縁取り付きテキストを描画
	@Override
	protected void onDraw(Canvas canvas) {
	    super.onDraw(canvas);
	    
	    //フォントサイズ決定(SP)
	    int text_size_sp = 28;
	    // Converts 28 sp to pixels with the display's scaled density and truncates the result. At
	    // a scaled density of 2.0 this gives 56 pixels, and the 6 sp edge becomes 12.
	    int text_size_pixel = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, text_size_sp, getResources().getDisplayMetrics());
	    DebugLog.d(TAG, "TEXT_SIZE_PIXEL", text_size_pixel);
	    //エッジ幅
		float text_edge_size_sp = 6;
	    int text_edge_size_pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
	    		text_edge_size_sp, getResources().getDisplayMetrics());  
	    DebugLog.d(TAG, "TEXT_SIZE_PIXEL", text_size_pixel);
	    
		//エッジテキスト
		Paint mPaint = new Paint();
		mPaint.setTypeface(mTypeface);
		mPaint.setTextSize(text_size_pixel);
		mPaint.setStrokeWidth(text_edge_size_pixel);							//アウトラインの幅
		mPaint.setColor(getResources().getColor(R.color.sns_yahoo_dark));   //アウトラインの色
		mPaint.setTextAlign(Align.CENTER);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Style.STROKE);
		Rect bounds = new Rect();
		// Only the first character, "1", is measured, because end index 1 excludes the rest. Half
		// its height lifts the baseline so the digits sit roughly centered on posY.
		mPaint.getTextBounds("100", 0, 1, bounds);
	    int xPos = (canvas.getWidth() / 2);
	    int yPos = _getDrawTextY() - bounds.height()/2;
	    // This keeps the text inside the view. With a 40 pixel glyph height, posY 600 gives 580,
	    // which exceeds 500, so it is reset to 480.
	    if(maxHeight < yPos) {
	    	yPos = maxHeight - bounds.height()/2;
	    }
	    // The shadow offset of 6 is in raw pixels, not sp, so it looks smaller on denser screens.
	    canvas.drawText(_getGetPointMedalNotification(), xPos, yPos + 6, mPaint);
	    
	    //アウトラインテキスト
	    Paint mPaint2 = new Paint();
	    mPaint2.setTypeface(mTypeface);
	    mPaint2.setTextSize(text_size_pixel);
	    mPaint2.setStrokeWidth(text_edge_size_pixel);
	    mPaint2.setColor(getResources().getColor(R.color.sns_yahoo));
	    mPaint2.setTextAlign(Align.CENTER);
	    mPaint2.setAntiAlias(true);
	    mPaint2.setStyle(Style.STROKE);
	    canvas.drawText(_getGetPointMedalNotification(), xPos, yPos, mPaint2);
	    
	    //テキスト
	    Paint sPaint = new Paint();
	    sPaint.setTypeface(mTypeface);
	    sPaint.setAntiAlias(true);

	    sPaint.setStrokeWidth(0);							//アウトラインの幅
	    sPaint.setColor(getResources().getColor(R.color.white));						//文字色
	    sPaint.setTextSize(text_size_pixel);
	    sPaint.setTextAlign(Align.CENTER);
	    sPaint.setStyle(Style.FILL);
		canvas.drawText(_getGetPointMedalNotification(), xPos, yPos, sPaint);
		
	    return;
	}
	
	/**
	 * ポイントメダルNotification表示情報設定
	 * @param supply 付与ポイント
	 * @param supply_unit_flg supplyの単位
	 */
	public void _setGetPointMedalNotification(int supply, int supply_unit_flg) {
		//単位フラグを見て表記を変える
		String s;
		// Flag 1 picks unit_1 and every other value picks unit_2. For example, supply 50 yields
		// "+50 " followed by the unit text.
		if(supply_unit_flg == 1) {
			s = getResources().getString(R.string.unit_1);
		} else {
			s = getResources().getString(R.string.unit_2);
		}
	    //保存
	    txt_point_medal_notification = "+" + String.valueOf(supply) + " " + s;
	    
	}
	/**
	 * 
	 * @return ゲットポイントメダルテキスト内容
	 */
	public String _getGetPointMedalNotification() {
		return txt_point_medal_notification;
	}
	
	/**
	 * 
	 * @param posY Y軸位置
	 */
	public void _setDrawTextY(int posY) {
		this.posY = posY;
	}
	
	/**
	 * 
	 * @return y Y軸位置
	 */
	public int _getDrawTextY() {
		return posY;
	}
	
	
	/**
	 * サイズ計算（matchParentと高さ指定されてもヘッダーとして動作するように高さを調整）
	 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
	    // The requested height and both modes are ignored. Width is the spec's size and height is
	    // always maxHeight, so match_parent or a fixed layout height still leaves the view 500
	    // pixels tall.
	    setMeasuredDimension(widthSize, maxHeight);
    }
}
