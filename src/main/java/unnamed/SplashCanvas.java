/*
 * Full-screen splash canvas that repaints itself every 300 ms on its own thread. It shows the logo
 * image on the first paint and the splash image on later paints until stop() is called.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas
extends Canvas
implements Runnable
{
	public Thread thread;

	public boolean running = true;

	public Image splashImage;

	public Image logoImage;

	public int paintCount;

	public SplashCanvas()
	{
		setFullScreenMode(true);
		try
		{
			splashImage = Image.createImage("/images/splash.png");
			logoImage = Image.createImage("/images/quarelin_logo.png");
		}
		catch (Exception e) {}

		if (thread == null)
		{
			thread = new Thread(this);
		}
		thread.start();
		paintCount = 1;
	}

	public final void run()
	{
		while (running)
		{
			refresh();
			try
			{
				Thread.sleep(300);
			}
			catch (Exception e) {}
		}
	}

	private void refresh()
	{
		repaint();
		serviceRepaints();
	}

	/**
	 * Clearing running ends the loop after the current sleep. The nulled images make later paints
	 * throw inside paint's try, which leaves just the white background.
	 */
	public final void stop()
	{
		if (thread != null)
		{
			running = false;
			thread = null;
		}
		splashImage = null;
		logoImage = null;
	}

	public final void paint(Graphics g)
	{
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());
		try
		{
			// paintCount is 1 after construction, so only the first paint draws the logo.
			if (paintCount < 2)
			{
				g.drawImage(this.logoImage, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
				paintCount += 1;
			}
			else
			{
				g.drawImage(this.splashImage, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
			}
		}
		catch (Exception e) {}
	}
}
