/*
 * Decodes bitmaps from file descriptors, files or byte arrays, and lets another thread cancel a
 * given thread's decoding; it also adjusts a bitmap's contrast with fixed-point HSL math.
 * Cancellation state sits in a per-thread map guarded by the singleton's monitor. A decode
 * registers its Options before calling BitmapFactory and clears them afterwards, so
 * cancelThreadDecoding can abort an in-flight decode through requestCancelDecode. changeContrast
 * turns each pixel into HSL through ColorRGB and ColorHSL, whose parts are FloatI values with ten
 * fractional bits, then pushes luminance away from the image's average before converting back.
 */
package com.belralin.docviewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belralin.LogUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.WeakHashMap;

public class BitmapManager{
	
	private final static String TAG = "BitmapManager";
	/**
	 * Created lazily by instance(); every caller shares this one manager and its thread map.
	 */
	private static BitmapManager sManager = null;
	
	/**
	 * CANCEL stays set until allowThreadDecoding resets it; ALLOW is the state of a newly created
	 * entry.
	 */
	private enum State { CANCEL, ALLOW }
	
	/**
	 * Per-thread record shared between the decoding thread and the thread that cancels it; its
	 * fields are changed through the manager's synchronized methods.
	 */
	private static class ThreadStatus {
		public State mState = State.ALLOW;
		/**
		 * Options of the decode now running on the thread, or null between decodes;
		 * cancelThreadDecoding uses it to stop that decode.
		 */
		public BitmapFactory.Options mOptions;
		
		@Override
		public String toString() {
			String s;
			if (mState == State.CANCEL) {
				s = "Cancel";
			} else if (mState == State.ALLOW) {
				s = "Allow";
			} else {
				s = "?";
			}
			
			return "thread state = " + s + ", options = " + mOptions;
		}
	}
	
	/**
	 * Weak keys let an entry disappear once its Thread is otherwise unreachable.
	 */
	private final WeakHashMap<Thread, ThreadStatus> mThreadStatus =
		new WeakHashMap<Thread, ThreadStatus>();
		
	/**
	 * Runs under this monitor, so the get-then-put cannot race with another caller creating the
	 * same entry.
	 */
	private synchronized ThreadStatus getOrCreateThreadStatus(Thread t) {
		ThreadStatus status = mThreadStatus.get(t);
		if (status == null) {
			status = new ThreadStatus();
			mThreadStatus.put(t, status);
		}

		return status;
	}

	private synchronized void setDecodingOptions(Thread t,
			BitmapFactory.Options options) {
		getOrCreateThreadStatus(t).mOptions = options;
	}

	/* package */ synchronized void removeDecodingOptions(Thread t) {
		// Precondition: setDecodingOptions already ran for t, otherwise there is no entry and
		// status is null.
		ThreadStatus status = mThreadStatus.get(t);
		status.mOptions = null;
	}
	
	public synchronized boolean canThreadDecoding(Thread t) {
		ThreadStatus status = mThreadStatus.get(t);
		// allow decoding by default
		if (status == null) {
			return true;
		}

		// Only an explicit cancel blocks decoding, and the state is read, not cleared, so later
		// decodes on this thread are refused too.
		return (status.mState != State.CANCEL);
	}

	public synchronized void allowThreadDecoding(Thread t) {
		getOrCreateThreadStatus(t).mState = State.ALLOW;
	}

	public synchronized void cancelThreadDecoding(Thread t) {
		// Creates an entry when needed, so a thread can be cancelled before it starts decoding and
		// its next decode returns null at once.
		ThreadStatus status = getOrCreateThreadStatus(t);
		status.mState = State.CANCEL;
		if (status.mOptions != null) {
			// Asks the BitmapFactory call now using these Options to stop early.
			status.mOptions.requestCancelDecode();
		}
		
		// Wakes any thread waiting on this manager's monitor so it can see the new state.
		notifyAll();
	}
	
	private BitmapManager() { }

	/**
	 * Synchronized on the class so two first callers cannot create two managers.
	 */
	public synchronized static BitmapManager instance() {
		if (sManager == null) {
			sManager = new BitmapManager();
		}
		return sManager;
	}

	/** This DecodeOptions is used to quit decoding a bitmap via requestCancelDecode() */
	public Bitmap decodeFileDescriptor(FileDescriptor fd,
			BitmapFactory.Options options) {
		// Options that were already cancelled turn the decode into a no-op that returns null.
		if (options.mCancel)
			return null;
		
	    Thread thread = Thread.currentThread();
		if (!canThreadDecoding(thread)) {
			LogUtil.d(TAG, "Thread " + thread + " is not allowed to decode.");
			return null;
		}
	    
		// Registering before the decode lets a concurrent cancelThreadDecoding reach these
		// Options; removing them afterwards keeps a later cancel from touching Options that are no
		// longer in use.
		setDecodingOptions(thread, options);
		Bitmap b = BitmapFactory.decodeFileDescriptor(fd, null, options);
		removeDecodingOptions(thread);
		return b;
	}
	
	public Bitmap decodebuff(byte[] buff, 
			BitmapFactory.Options options) {
		if (options.mCancel)
			return null;
		
	    Thread thread = Thread.currentThread();
		if (!canThreadDecoding(thread)) {
			LogUtil.d(TAG, "Thread " + thread + " is not allowed to decode.");
			return null;
		}
	    
	    int offset = 0;
	    int len = buff.length;
		setDecodingOptions(thread, options);
		// Decodes the whole array from offset 0, with the same register, decode, unregister order
		// as decodeFileDescriptor.
		Bitmap b = BitmapFactory.decodeByteArray(buff, offset, buff.length, options);
		removeDecodingOptions(thread);
		return b;
	}

	/** Decode bitmap from a file. */
	public Bitmap decodeFile(File file, BitmapFactory.Options options)
		throws IOException {
		Bitmap b = null;
		FileInputStream fis = null;
		// An IOException from opening the file or reading its descriptor is logged and the method
		// returns null; finally closes the stream whether or not decoding succeeded.
		try {
			fis = new FileInputStream(file);
			if (fis != null) {
				b = decodeFileDescriptor(fis.getFD(), options);
			}
		} catch (IOException e) {
			LogUtil.e(TAG, e.getMessage());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					LogUtil.e(TAG, e.getMessage());
				}
			}
		}
		return b;
	}
	
	public Bitmap decodeFile(byte[] buff, 
			BitmapFactory.Options options) throws IOException {
		Bitmap b = null;
		
		// A null array yields null without touching the thread state.
		if(buff != null)
			b = decodebuff(buff,options);
		
		return b;
	}
	
	
	/**
	 * Signed fixed-point number that stores value times 1024 in a long, so 1.5 is kept as 1536. As
	 * a non-static inner class it can only be created through a BitmapManager. The two-argument
	 * operations write into r and leave this unchanged; the one-argument forms modify this and
	 * return it for chaining.
	 */
	public class FloatI {
		private long scaled;
		
		public FloatI() {
			scaled = 0;
		}
		
		public FloatI(float f) {
			set(f);
		}
		
		public FloatI(int i) {
			set(i);
		}
		
		public FloatI(FloatI f) {
			scaled = f.scaled;
		}
		
		public void set(float f) {
			// Truncates toward zero: 0.0009f gives 0.9216, which becomes 0.
			scaled = (long) (f * 1024);
		}
		
		public void set(int i) {
			scaled = i * 1024L;
		}
		
		public void set(FloatI f) {
			scaled = f.scaled;
		}
		
		public int getInt() {
			// Integer division truncates toward zero, so -1.5 (raw -1536) gives -1.
			return (int) (scaled / 1024);
		}
		
		public float getFloat() {
			return (float) scaled / 1024.0f;
		}
		
		public long get() {
			return scaled;
		}
		
		public long abs() {
			return scaled < 0 ? -scaled : scaled;
		}
		
		public FloatI Mul(FloatI r, float f) {
			r.scaled = (long) (scaled * f);
			return r;
		}
		public FloatI Mul(FloatI r, FloatI f) {
			// The raw product carries scale 1024 squared, and dividing by 1024 restores it: 1.5
			// times 2.0 is 1536*2048/1024 = 3072, which is 3.0.
			r.scaled = (scaled * f.scaled) / 1024;
			return r;
		}
		public FloatI Mul(FloatI r, int i) {
			r.scaled = scaled * i;
			return r;
		}
		
		public FloatI Div(FloatI r, float f) {
			try {
				r.scaled = (long)(scaled / f);
			} catch(Exception e) {
				e.printStackTrace();
			}
			return r;
		}
		public FloatI Div(FloatI r, FloatI f) {
			try {
				// Scaling the dividend by 1024 first keeps the quotient in fixed point: 3.0/2.0 is
				// 3072*1024/2048 = 1536, which is 1.5. A zero divisor throws ArithmeticException,
				// which is caught and printed, and r keeps its previous value.
				r.scaled = (scaled * 1024) / f.scaled;
			} catch(Exception e) {
				e.printStackTrace();
			} 
			return r;
		}
		public FloatI Div(FloatI r, int i) {
			try {
				// A plain integer divisor needs no scale correction; zero is caught like in
				// Div(FloatI).
				r.scaled = (scaled / i);
			} catch(Exception e) {
				e.printStackTrace();
			}
			return r;
		}
		
		public FloatI Add(FloatI r, float f) {
			// The float is turned into fixed point first and truncated toward zero, as in
			// set(float).
			r.scaled = scaled + (long) (f * 1024);
			return r;
		}
		
		public FloatI Add(FloatI r, FloatI f) {
			r.scaled = scaled + f.scaled;
			return r;
		}
		
		public FloatI Add(FloatI r, int i) {
			r.scaled = scaled + i * 1024;
			return r;
		}
		
		public FloatI Sub(FloatI r, float f) {
			r.scaled = scaled - (long) (f * 1024);
			return r;
		}
		public FloatI Sub(FloatI r, FloatI f) {
			r.scaled = scaled - f.scaled;
			return r;
		}
		public FloatI Sub(FloatI r, int i) {
			r.scaled = scaled - i * 1024;
			return r;
		}
		
		public FloatI Mul(float f) {
			// Multiplying by a plain float keeps the scale; the result is truncated toward zero.
			scaled = (long) (scaled * f);
			return this;
		}
		public FloatI Mul(FloatI f) {
			scaled = (scaled * f.scaled) / 1024;
			return this;
		}
		public FloatI Mul(int i) {
			scaled = scaled * i;
			return this;
		}
		
		public FloatI Div(float f) {
			try {
				scaled = (long) (scaled / f);
			} catch(Exception e) {
				e.printStackTrace();
			}
			return this;
		}
		public FloatI Div(FloatI f) {
			try {
				scaled = (scaled * 1024) / f.scaled;
			} catch(Exception e) {
				e.printStackTrace();
			} 
			return this;
		}
		public FloatI Div(int i) {
			try {
				scaled = (scaled / i);
			} catch(Exception e) {
				e.printStackTrace();
			}
			return this;
		}
		
		public FloatI Add(float f) {
			scaled += (long) (f * 1024);
			return this;
		}
		
		public FloatI Add(FloatI f) {
			scaled += f.scaled;
			return this;
		}
		
		public FloatI Add(int i) {
			scaled += i * 1024;
			return this;
		}
		
		public FloatI Sub(float f) {
			scaled -= (long) (f * 1024);
			return this;
		}
		public FloatI Sub(FloatI f) {
			scaled -= f.scaled;
			return this;
		}
		public FloatI Sub(int i) {
			scaled -= i * 1024;
			return this;
		}
		
		/**
		 * The comparisons use the raw scaled values, which sort the same way as the numbers they
		 * stand for.
		 */
		boolean lt(FloatI r) {
			return scaled < r.scaled;
		}
		
		boolean lte(FloatI r) {
			return scaled <= r.scaled;
		}
		
		boolean gt(FloatI r) {
			return scaled > r.scaled;
		}
		
		boolean gte(FloatI r) {
			return scaled >= r.scaled;
		}
		
		boolean eq(FloatI r) {
			return scaled == r.scaled;
		}
	}
	
	/**
	 * Scales each pixel's luminance by 1 + cof*delta, where delta is the pixel's distance from the
	 * mean luminance on a 0..1 scale, so a positive cof spreads tones away from the mean. Pixels
	 * are rewritten in place with setPixel, so bmp must be mutable.
	 */
	public void changeContrast(Bitmap bmp, float cof) {
		int width = bmp.getWidth(), height = bmp.getHeight();
		
		FloatI sumL = new FloatI();
		FloatI avrL = new FloatI();
		FloatI deltaL = new FloatI();
		FloatI t = new FloatI();
		// Luminance is clamped to [minL, maxL], the 0..100 range produced by RGBtoHSL.
		FloatI minL = new FloatI(0);
		FloatI maxL = new FloatI(100);
		// Counts only the pixels that enter the mean; it stays zero if every pixel is pure black
		// or white.
		long pixelCount = 0;
 
		ColorRGB rgb = new ColorRGB();
		ColorHSL hsl = new ColorHSL();
 
 
		int color, alpha;	
 
		for(int y=0; y<height; ++y) 
            for(int x=0; x<width; ++x) {
            	color = bmp.getPixel(x, y);
            	// Alpha is dropped before the black/white test, so transparent black or white
            	// pixels are skipped as well.
            	color &= 0x00FFFFFF;
 
            	//ignore the pure black and pure white
            	if(color == 0x00FFFFFF || color == 0x00000000)
            		continue;
 
            	rgb.set(color);
            	rgb.toHSL(hsl);
 
            	sumL.Add(hsl.luminance);
         
            	++pixelCount;
            }
            
            // With nothing to average the bitmap is left as it is.
            if(pixelCount == 0)
            	return;
            
            // The count is cast to int for Div(int); avrL then holds the mean on the 0..100
            // luminance scale.
            sumL.Div(avrL, (int)pixelCount);
 
            LogUtil.i(TAG, "averageL = "+avrL);
            
            for(int y=0; y<height; ++y) {
            	LogUtil.i(TAG,"Processing: Line " + y);
 
            	for(int x=0; x<width; ++x) {
                	color = bmp.getPixel(x, y);
 
                	// Alpha is kept apart and ORed back on write, so transparency is preserved.
                	alpha = color & 0xFF000000; 
                	color &= 0x00FFFFFF;
 
                	//ignore the pure black and pure white
                	if(color == 0x00FFFFFF || color == 0x00000000)
                		continue;
 
                	rgb.set(color);
                	rgb.toHSL(hsl);
 
                	// Example: L=70 with mean 50 gives raw 71680-51200=20480, and dividing by 100
                	// gives 204, about 0.2.
                	hsl.luminance.Sub(deltaL, avrL);
                	deltaL.Div(100);
                
                	// abs() returns the raw value, so 10 means about 0.0098: pixels within roughly
                	// one luminance unit of the mean are left alone.
                	if(deltaL.abs() < 10)
                		continue;
 
                	// With cof=1 and delta 204 the factor is 1024*204/1024+1024 = 1228, about 1.2,
                	// and L=70 becomes 71680*1228/1024 = 85961, about 83.9.
                	t.set(cof);
                	t.Mul(deltaL);
                	t.Add(1);//cof*delta+1
                	hsl.luminance.Mul(t);
  
                	// The clamp keeps luminance in the 0..100 range that HSLtoRGB divides back to
                	// 0..1.
                	if(hsl.luminance.get()<minL.get())
                		hsl.luminance.set(minL);
                	else if(hsl.luminance.get()>maxL.get())
                		hsl.luminance.set(maxL);	
                	
                	hsl.toRGB(rgb);
                	bmp.setPixel(x, y, alpha | rgb.get());
 
                }
            }
	}
	
	/**
	 * Channels are held as whole FloatI numbers from 0 to 255, not as fractions.
	 */
	class ColorRGB {
	    public FloatI red = new FloatI();
	    public FloatI green = new FloatI();
	    public FloatI blue = new FloatI();
	     
	    public void set(int color) {
		    red.set((color & 0x00FF0000) >> 16);
		    green.set((color & 0x0000FF00) >> 8);
		    blue.set((color & 0x000000FF) >> 0);
	    }
	    
	    /**
	     * getInt truncates each channel, and the packed result carries no alpha bits.
	     */
	    public int get() {
		    return  (red.getInt() << 16 )
				    | (green.getInt() << 8 )
				    | (blue.getInt() << 0);
	    }	
	 
	    public void toHSL( ColorHSL hsl ) {
		    RGBtoHSL( this, hsl);
	    }
	}
	 
	class ColorHSL {
	    public FloatI hue = new FloatI();
	    public FloatI saturation = new FloatI();
	    public FloatI luminance = new FloatI();
	     
	    public void set(FloatI h, FloatI s, FloatI l) {
	    	hue.set(h);
	    	saturation.set(s);
	    	luminance.set(l);
	    }
	     
	    public void toRGB(ColorRGB rgb ) {
		    HSLtoRGB( this, rgb);
	    }
	}
	
	/**
	 * Converts an RGB color to HSL values. Hue is stored in degrees,
	 * saturation and luminance in the range [0, 100].
	 * 
	 * @param rgb     The RGB color to convert.
	 * @param hsl     Value of the converted color.
	 */
	void RGBtoHSL(ColorRGB rgb, ColorHSL hsl) {
	    FloatI zero = new FloatI(0);
	    FloatI half = new FloatI(0.5f);    
	    FloatI entire = new FloatI(1f);
	    FloatI degree360 = new FloatI(360);
	    FloatI degree60 = new FloatI(60);
	    FloatI degree120 = new FloatI(120);
	    FloatI degree240 = new FloatI(240);
	     
	    FloatI h = new FloatI(), s = new FloatI(), l = new FloatI();
	    FloatI r = new FloatI(), g = new FloatI(), b = new FloatI();
	     
	    // Dividing by 255 maps each channel to 0..1; 255 becomes exactly 1024 raw.
	    rgb.red.Div(r, 255);
	    rgb.green.Div(g, 255);
	    rgb.blue.Div(b, 255);
	     
	    // max3v and min3v return one of r, g or b itself, which is what lets the v1==r and v1==g
	    // identity tests below find the dominant channel.
	    FloatI v1 = max3v(r,g,b);
	    FloatI v2 = min3v(r,g,b);
	     
	    FloatI temp1 = new FloatI();
	    FloatI temp2 = new FloatI();
	    // Grey has no defined hue, so 0 is used.
	    if (v1.eq(v2))
	            h.set(0);
	    else if (v1==r && (g.gte(b)))
	    {
	    	g.Sub(temp1, b);
	    	v1.Sub(temp2, v2);
	    	h.set(degree60);
	    	h.Mul(temp1);
	    	h.Div(temp2);
	    }
	    else if (v1==r && g.lt(b))
	    {
	    	g.Sub(temp1, b);
	    	v1.Sub(temp2, v2);
	    	h.set(degree60);
	    	h.Mul(temp1);
	    	h.Div(temp2);
	    	// Adding 360 wraps the negative angle from g<b into 0..360.
	    	h.Add(degree360);
	    }
	    else if (v1==g)
	    {
	    	b.Sub(temp1, r);
	    	v1.Sub(temp2, v2);
	    	h.set(degree60);
	    	h.Mul(temp1);
	    	h.Div(temp2);
	    	h.Add(degree120); 
	    }
	    else if (v1==b)
	    {
	    	r.Sub(temp1, g);
	    	v1.Sub(temp2, v2);
	    	h.set(degree60);
	    	h.Mul(temp1);
	    	h.Div(temp2);
	    	h.Add(degree240);
	    }
	     
	    // Lightness is the midpoint of max and min. Example: pure red (255,0,0) gives r=1, g=b=0,
	    // hue 0, l=0.5 and s=(1-0)/(1+0)=1, stored as hue 0, saturation 100, luminance 50.
	    v1.Add(l, v2);
	    l.Div(2);
	     
	    // Saturation is 0 for black or grey, (max-min)/(max+min) up to half lightness, and
	    // (max-min)/(2-max-min) above it.
	    if (l.eq(zero) || v1.eq(v2))
	    {    
	    	s.set(0);
	    }
	    else if (zero.lt(l) && l.lte(half))
	    {    
	    	v1.Add(temp1, v2);
		    v1.Sub(s, v2);
		    s.Div(temp1);
	    }
	    else if (l.gt(half))
	    {    
	    	v1.Sub(s, v2);
	    	temp1.set(2);
	    	temp1.Sub(v1);
	    	temp1.Sub(v2);
	    	s.Div(temp1);
	    }
	     
	    // Each value is clamped before scaling, so hue stays within 0..360 and saturation and
	    // luminance within 0..100.
	    hsl.hue.set(h.gt(degree360) ? degree360 : h.lt(zero)? zero : h);
	    hsl.saturation.set(s.gt(entire) ? entire : s.lt(zero) ? zero : s);
	    hsl.saturation.Mul(100);
	    hsl.luminance.set(l.gt(entire) ? entire : l.lt(zero) ? zero : l);
	    hsl.luminance.Mul(100);
	}
	 
	/**
	 * Converts an HSL color value to RGB. Hue is expected in degrees,
	 * saturation and luminance in the range [0, 100]; r, g, and b
	 * are set in the range [0, 255].
	 *
	 * @param hsl     The HSL color to convert.
	 * @param rgb  Value of the converted color.
	 */
	void HSLtoRGB(ColorHSL hsl, ColorRGB rgb) {
		FloatI h = new FloatI(), s = new FloatI(), l = new FloatI();
		FloatI R = new FloatI(), G = new FloatI(), B = new FloatI();
	    FloatI zero = new FloatI(0);
	    FloatI half = new FloatI(0.5f);    
	    FloatI entire = new FloatI(1f);
	    FloatI degree360 = new FloatI(360);
	    FloatI maxRGB = new FloatI(255);
	     
	    //saturation and luminance from 0 to 1
	    h.set(hsl.hue);
	    // Div(int) brings saturation and lightness back to 0..1.
	    hsl.saturation.Div(s, 100);
	    hsl.luminance.Div(l, 100);

	    FloatI t1 = new FloatI();
	    FloatI t2 = new FloatI();
	    FloatI t3 = new FloatI();
	    // Zero saturation is grey: all three channels become l*255.
	    if (hsl.saturation.eq(zero))
	    {
	    	l.Mul(R, maxRGB);
	    	G.set(R);
	    	B.set(R);
	    }
	    else
	    {
	    	FloatI q = new FloatI(), p = new FloatI();
	    	t1.set(entire);
	    	t1.Add(s);//(1+s)
	    	l.Mul(t2, t1);//l*(1+s)
	    	l.Add(t1, s);//(l+s)
	    	l.Mul(t3, s);//(l*s)
	    	t1.Sub(t3);//(l+s)-(l*s)
 
	    	// q is l(1+s) below half lightness and l+s-ls otherwise, and p is 2l-q; pure red (hue
	    	// 0, s=1, l=0.5) gives q=1 and p=0.
	    	q.set(l.lt(half) ? t2 : t1);
	    	p.set(2);//p=2*l
	    	p.Mul(l);
	    	p.Sub(q);//(2*l-q)
	    	FloatI Hk = new FloatI();
	    	Hk.set(h);
	    	Hk.Div(degree360);
	    	FloatI[] T = { new FloatI(), new FloatI(), new FloatI() };
	    	// T holds the hue as a fraction of a turn, shifted by +1/3, 0 and -1/3 for red, green
	    	// and blue.
	    	Hk.Add(T[0], 0.3333333f);//(Hk+1/3)
	    	T[1].set(Hk);
	    	Hk.Sub(T[2], 0.3333333f);//(Hk-1/3)
	     
	    	for(int i=0; i<3; ++i)
	    	{
	    		// Wraps each T into 0..1.
	    		if ( T[i].lt(zero))
	    			T[i].Add(entire);
	    		if ( T[i].gt(entire) )
	    			T[i].Sub(entire);
	    		// Raw comparisons against 1024 and 2048 test T<1/6, T<1/2 and T<2/3 without
	    		// dividing. For pure red T is 341, 0 and 683 raw, which pick q, the first segment
	    		// with 6T=0, and p, giving 255, 0, 0.
	    		if ( T[i].get()*6<1024) {
	    			// t1 and t2 serve as scratch here; their earlier values were already copied
	    			// into q.
	    			q.Sub(t1, p);
	    			t1.Mul(6);
	    			t1.Mul(T[i]);
	    			p.Add(T[i], t1);
	    		}
	    		else if( T[i].get()*2<1024 )
	    		{
	    			T[i].set(q);
	    		}
	    		else if( T[i].get()*3<2048)//( 3*T[i]<2 )
	    		{
	    			t1.set(2);
	    			t1.Div(3);
	    			t1.Sub(T[i]);
	    			q.Sub(t2, p);
	    			t2.Mul(t1);
	    			t2.Mul(6);
 
	    			p.Add(T[i], t2);
	    		}
	    		else
	    		{
	    			T[i].set(p);
	    		}
	    	}
 
	    	// Multiplying by FloatI 255 rescales each channel from 0..1 to 0..255.
	    	T[0].Mul(R, maxRGB);
	    	T[1].Mul(G, maxRGB);
	    	T[2].Mul(B, maxRGB);
	    }
	    // Clamped to 0..255 before storing.
	    rgb.red.set( R.gt(maxRGB) ? maxRGB : R.lt(zero) ? zero : R );
	    rgb.green.set( G.gt(maxRGB) ? maxRGB : G.lt(zero) ? zero : G );
	    rgb.blue.set( B.gt(maxRGB) ? maxRGB : B.lt(zero) ? zero : B );
	}

	//minimum in three values
	static FloatI min3v(FloatI r, FloatI g, FloatI b) {
	    // Returns one of the arguments itself, not a copy; r wins ties.
	    FloatI minVal = r;
	    if (r.gt(g))
	    {
	        minVal = g.gt(b)?b:g;
	    }
	    else
	    {
	        minVal = r.gt(b)?b:r;
	    }
	    return minVal;
	}
	 
	//maximum in three values
	static FloatI max3v(FloatI r, FloatI g, FloatI b) {
		// Returns one of the arguments itself, not a copy; r wins ties, which the v1==r tests in
		// RGBtoHSL rely on.
		FloatI maxVal = r;
	    if (r.lt(g))
	    {
	        maxVal = g.lt(b)?b:g;
	    }
	    else
	    {
	        maxVal = r.lt(b)?b:r;
	    }
	    return maxVal;
	}
}
