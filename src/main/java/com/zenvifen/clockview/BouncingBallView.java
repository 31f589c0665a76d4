/*
 * Animates a ball bitmap bouncing diagonally inside the view and counts taps on it, drawing the
 * count on the ball. Each onDraw moves the ball, flips a step's sign at an edge, draws, and then
 * posts InvalidateTask on the handler, so drawing repeats about every 30 ms until release removes
 * the pending task. setSpeed sets the step sizes from the screen size. A tap on the ball raises
 * the count, plays a tone or vibrates through alert, and scales the steps up.
 */
package com.zenvifen.clockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class BouncingBallView extends ImageView {
    /**
     * Milliseconds onDraw waits before posting the next invalidate.
     */
    private final int         frameDelay   = 30;
    private BitmapDrawable    ballDrawable;
    private Context           context;
    private Paint             paint;
    private Handler           handler;
    private Runnable          redrawTask;
    /**
     * When both coordinates are -1, the ball has not been placed yet, and the next onDraw centers
     * it.
     */
    int                       ballX        = -1;
    int                       ballY        = -1;
    /**
     * The sign of each step holds the current heading on that axis; onDraw flips it at an edge,
     * and taps scale it without changing the sign.
     */
    private int               stepX        = 2;
    private int               stepY        = 1;
    /**
     * Minimum distance between accepted taps; it stays 40 until the first draw copies the bitmap
     * size.
     */
    private int ballWidth = 40;
    private int ballHeight = 40;
    boolean                   soundEnabled = true;
    private int clickCount = 0;

    /**
     * Random value from 0 to 99 picked on the first draw; its value mod 4 chooses one of four
     * diagonal headings.
     */
    private int direction = 0;
    /**
     * Position of the last accepted tap, starting at 0,0.
     */
    private int lastTouchX =0;
    private int lastTouchY =0;
    /**
     * 생성자
     * @param context
     * @param attrs
     */
    public BouncingBallView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.redrawTask = new InvalidateTask(this);
      this.context = context;
      this.handler = new Handler();
      this.paint   = new Paint();
      this.paint.setTextAlign(Paint.Align.CENTER);
      this.paint.setAntiAlias(true);
    }

    /**
     * 화면을 맞출때  사용
     * 화면을 무효화
     */
    public void refresh() {
        invalidate();
    }
    
	/**
	 * Sets the ball speed from the screen size.
	 * 
	 * @param longSide
	 *            the longer screen side in pixels
	 * @param isPortrait
	 *            true in portrait (width <= height), false in landscape
	 */
    public void setSpeed(float longSide, boolean isPortrait, boolean useSound) {
        // Speed scales with the long side against a base of 320 in portrait and 240 in landscape.
        // For example, a long side of 480 in landscape gives 2.0, so stepX 4 and stepY 2. The
        // minimums of 2 and 1 keep the ball moving on small screens.
        float updateRate = 1.0F;
        if(isPortrait) {
            updateRate = longSide / 320.0F;
        } else {
            updateRate = longSide / 240.0F;
        }
        this.stepX = Math.round(updateRate * 2F);
        if(this.stepX < 2) {
        	stepX = 2;
        }
        this.stepY = Math.round(updateRate);
	    if(this.stepY < 1) {
        	stepY = 1;
        }

        this.soundEnabled = useSound;
        postInvalidate();
    }

    /**
     * 소리 또는 진동으로 알림
     * @param ctx
     * @param useSound
     */
    public void alert(Context ctx, boolean useSound) {
    	// With sound, a notification tone plays for 500 ms, and the calling thread sleeps that
    	// long so the tone ends before the generator is released; without sound, the device
    	// vibrates for 500 ms.
    	if(useSound) {
            ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 85);
            try {
                tone.startTone(ToneGenerator.TONE_PROP_ACK, 500);
                Thread.sleep(500L);
                tone.release();
            }
            catch (InterruptedException e) {
            }
    	} else {
            Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(500);
    	}
    }

    /**
     * 타이머를 release함
     */
    public void release() {
        // Removing the pending redraw ends the draw loop; the view's references are then dropped.
        if (handler != null) {
            handler.removeCallbacks(redrawTask);
            handler = null;
        }
        ballDrawable = null;
        paint = null;
        context = null;
    }

    /**
     * 화면을 그리는  코드
     */
    @Override
    protected void onDraw(Canvas canvas) {
    	// The bitmap is loaded on every frame; its size sets the text size, the bounce limits and
    	// the tap area.
    	ballDrawable = (BitmapDrawable) 
    			context.getResources().getDrawable(R.drawable.ball);
        this.paint.setColor(0xFFE6EEEF);
        this.paint.setTextSize(ballDrawable.getBitmap().getWidth() / 2f);
        // Both coordinates negative marks the first draw, but a move that leaves both negative at
        // once also lands here and re-centers the ball.
        if (ballX < 0 && ballY < 0) {
            ballWidth =  ballDrawable.getBitmap().getWidth();
            ballHeight = ballDrawable.getBitmap().getHeight();
            ballX = getWidth() / 2;
            ballY = getHeight() / 2;
            direction = (int)(Math.random() * 100.0D);
        } else {
            // Example: direction 37 gives 37 % 4 = 1, so with the starting positive steps x falls
            // and y rises each frame; after a step's sign flips, the same case moves the other way
            // on that axis.
            switch (direction % 4){
            case 0:
            	ballX -= stepX;
            	ballY -= stepY;
            	break;
            case 1:
            	ballX -= stepX;
            	ballY += stepY;
            	break;
            case 2:
            	ballX += stepX;
            	ballY -= stepY;
            	break;
            case 3:
            	ballX += stepX;
            	ballY += stepY;
            	break;
            default:
            	break;
            }
            // Position is not clamped, so the ball can pass an edge by up to one step before the
            // flipped step brings it back.
            if (ballX > (getWidth() - ballDrawable.getBitmap().getWidth()) || ballX < 0) {
                stepX *= -1;
            }
            if (ballY > (getHeight() - ballDrawable.getBitmap().getHeight()) || ballY < 0) {
                stepY *= -1;
            }
        }
        canvas.drawBitmap(ballDrawable.getBitmap(), ballX, ballY, null);
        // Count is centered horizontally and drawn at two thirds of the ball's height.
        canvas.drawText(
        		Integer.toString(clickCount), 
        		ballX + (ballDrawable.getBitmap().getWidth()/2), 
        		ballY + (ballDrawable.getBitmap().getHeight()/1.5f), 
        		this.paint);
        // The posted InvalidateTask calls invalidate, which brings the next onDraw and keeps the
        // ball moving.
        handler.postDelayed(redrawTask, frameDelay);
    }

    /**
     * 이벤트를 처리함 여기서는 터치만 체크함.
     *
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventAction = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (eventAction) {
        case MotionEvent.ACTION_DOWN:
            // A tap counts only inside the ball's bitmap box and at least one ball width and one
            // ball height from the last accepted tap.
            if ((x >= ballX && x < (ballX + ballDrawable.getBitmap().getWidth())) && 
            		(y >= ballY && y < (ballY + ballDrawable.getBitmap().getHeight())) && 
            		(Math.abs(x - lastTouchX) >= ballWidth) && 
            		(Math.abs(y - lastTouchY) >= ballHeight)) {
            	
            	lastTouchX = x;
            	lastTouchY = y;
            	
                // The count runs from 1 to 99; the tap that would make 100 resets it to 0 and
                // skips the alert and the speed change.
                if (++clickCount > 99) {
                    clickCount = 0;
                    break;
                }
                alert(context, soundEnabled);
    			// A random even or odd pick decides which axis grows 20% and which 10%. Example:
    			// steps 4 and 2 become 5 and 2, from 4.8 and 2.2 rounded; steps 2 and 1 stay 2 and
    			// 1 under either pick.
    			if ((int)(Math.random()*100.0D) % 2 == 0){
    				stepX = (int)Math.round(stepX * 1.2D);
    				stepY = (int)Math.round(stepY * 1.1D);
    			} else {
    				stepX = (int)Math.round(stepX * 1.1D);
    				stepY = (int)Math.round(stepY * 1.2D);
    			}
    			// Above 120 either way on either axis, speed returns to the starting 2 and 1.
    			if (Math.abs(stepX) > 120 || Math.abs(stepY) > 120){
    				stepX = 2;
    				stepY = 1;
    			}
            }
            break;
        }
        // Returning false leaves the gesture unclaimed, so only the down event reaches this code.
        return false;
    }
}
