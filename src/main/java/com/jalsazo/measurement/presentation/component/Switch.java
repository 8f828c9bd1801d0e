package com.jalsazo.measurement.presentation.component;

import com.jalsazo.measurement.presentation.util.PresentationUtil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Draws one of two images centred on a canvas: the off image when the value is 0, and the on image
 * for any other value.
 */
public class Switch extends Composite {
	private Canvas onoffCanvas;
	/**
	 * Both fields are written by callers of paintComponent and read inside the task run through
	 * asyncExec on the UI thread.
	 */
	private volatile int value=OFF;
	/**
	 * Set while updateComponent draws. While it is set, paintComponent schedules nothing.
	 */
	private volatile boolean dirty;
	private ImageDescriptor onImageDis;
	private ImageDescriptor offImageDis;
	
	public static final int ON = 1;
	public static final int OFF = 0;

	public Switch(Composite parent, int style) {
		super(parent, style);

		setLayout(new GridLayout(1, false));
		onoffCanvas = new Canvas(this, SWT.NONE);
		onoffCanvas.setLayout(new GridLayout(1, false));
		GridData gd_onoffCanvas = new GridData(SWT.FILL, SWT.FILL, true,true, 1, 1);
		// Gives the canvas a preferred height of 256 pixels. Images are scaled to whatever bounds
		// the canvas finally gets.
		gd_onoffCanvas.heightHint = 256;
		onoffCanvas.setLayoutData(gd_onoffCanvas);
		onImageDis = PresentationUtil.getImageDescriptor("icons/onbutton.png");
		offImageDis = PresentationUtil.getImageDescriptor("icons/offbutton.png");
		onoffCanvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent evt) {
				paintComponent();
			}
		});
		onoffCanvas.setFocus();
	
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
	
	/**
	 * Drawing is queued on the canvas's display so that GC work happens on the UI thread. This
	 * method returns without waiting for the draw.
	 */
	public void paintComponent(){
		if(dirty) return;
		Display display = getOnoffCanvas().getDisplay();

		if (display != null) {
			display.asyncExec(new Runnable() {
				public void run() {
					updateComponent();
				}
			});
		}else{
			updateComponent();
		}
	}
	
	void updateComponent() {	
		dirty=true;
		int shownValue=getValue();
		try {
		// The queued task can run after the canvas is disposed, or before it has been laid out, so
		// drawing is skipped then.
		if (!getOnoffCanvas().isDisposed() && !getOnoffCanvas().getBounds().isEmpty()) {
			GC gcTemp = new GC(getOnoffCanvas());
			try {
			ImageData scaledImageData=null;
				//Set 1 for ON and 0 for OFF
				if(shownValue==OFF)
					scaledImageData=scaleImage(offImageDis);
				else
					scaledImageData=scaleImage(onImageDis);

			
			//Align with in the center	
			Rectangle bounds = getOnoffCanvas().getBounds();
			Image image=new Image(Display.getDefault(), scaledImageData);
			// Centres the image: a canvas 200 wide with an image 120 wide gives x = 40.
			gcTemp.drawImage(image,(bounds.width - scaledImageData.width)/2 ,
					(bounds.height - scaledImageData.height)/2 );
			// The Image and the GC hold OS resources and are released right after the draw.
			image.dispose();
			} finally {
			gcTemp.dispose();
			}
			
			}
		} finally {
		dirty=false;
		}
		// A value set while this draw ran found dirty set and scheduled nothing, so it is drawn now.
		if (shownValue!=getValue()) {
			paintComponent();
		}
	}

	/**
	 * Fits the image inside the canvas, keeping its aspect ratio and never enlarging it. A 100x300
	 * canvas with a 200x100 image is width-limited and gives 100x50.
	 */
	private ImageData scaleImage(ImageDescriptor imageDescriptor) {
		//Get the canvas size
		int width=getOnoffCanvas().getBounds().width;
		int height=getOnoffCanvas().getBounds().height;
		
		//Get image size
		ImageData imageData=imageDescriptor.getImageData();
		double imageWidth=imageData.width;
		double imageHeight=imageData.height;
		double imageRatio=1;
		
		//Is width or height the shorter size?
		boolean widthMin=false;
		if (width<height)
			widthMin=true;

		//Scale the image 
		if (widthMin) {
			imageRatio=imageHeight/imageWidth;
			imageWidth=width>imageWidth ? imageWidth:width;
			imageHeight=(int)(imageWidth*imageRatio);
			// Fitting the width can still leave the image too tall. In that case the height is
			// clamped and the width is recomputed from it.
			if (imageHeight>height) {
				//Check if ratio is still correct
				imageRatio=imageWidth/imageHeight;
				imageHeight=height;
				imageWidth=(int)(imageHeight*imageRatio);
			}
		}
		else {
			imageRatio=imageWidth/imageHeight;
			imageHeight=height>imageHeight ? imageHeight:height;
			imageWidth=(int)(imageHeight*imageRatio);
			if (imageWidth>width) {
				imageRatio=imageHeight/imageWidth;
				imageWidth=width;
				imageHeight=(int)(imageWidth*imageRatio);
			}
		}
		//Get resized image
		return imageData.scaledTo((int)imageWidth, (int)imageHeight);
		
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public Canvas getOnoffCanvas() {
		return onoffCanvas;
	}

	public void setOnImage(ImageDescriptor imageDescriptor) {
		
		this.onImageDis=imageDescriptor;
		paintComponent();
	}
	
	public void setOffImage(ImageDescriptor imageDescriptor){
		
		this.offImageDis=imageDescriptor;
		paintComponent();
	}
	
}
