/*
 * Turns rotation-vector sensor events into a 4x4 orientation matrix and a roll angle, then passes
 * both to every registered callback. Each event runs in a fixed order: build the matrix, remap it
 * for the current display rotation, read roll, rotate 90° about X, then combine it with a
 * reference captured from the first event. The remappedMatrix buffer is scratch space shared by
 * computeRoll, applyReference and remapForDisplay, so its contents only mean something within a
 * single call.
 */
package app.core;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.view.Display;
import android.view.Surface;

/**
 * A {@link SensorEventListener} that tracks device orientation in 3D.
 */
public final class OrientationTracker implements SensorEventListener
{
	/**
	 * A listener for orientation changes.
	 */
	public interface OrientationCallback
	{
		/**
		 * Invoked with each new estimate of device orientation.
		 *
		 * @param orientation   A matrix representation of device orientation.
		 * @param rollAngle     The device roll angle, in radians.
		 */
		void onOrientationChanged(float[] orientation, float rollAngle);
	}

	public final OrientationCallback[] listeners;
	public final float[] rotationMatrix, remappedMatrix, referenceMatrix, orientation;
	public final Display display;

	/**
	 * Stays false until the first event arrives; setting it back to false makes the next event
	 * capture a new reference.
	 */
	public boolean referenceSet;

	/**
	 * @param display   The target display.
	 * @param listeners Orientation listeners.
	 */
	public OrientationTracker(Display display, OrientationCallback... listeners)
	{
		this.rotationMatrix = new float[16];
		this.remappedMatrix = new float[16];
		this.referenceMatrix = new float[16];
		this.orientation = new float[3];
		this.display = display;
		this.listeners = listeners;
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
		remapForDisplay(rotationMatrix, display.getRotation());
		// Roll is read before the X rotation and the reference step, so it reflects only the
		// display-remapped matrix.
		final float rollAngle = computeRoll(rotationMatrix);
		rotateX90(rotationMatrix);

		applyReference(rotationMatrix);
		notifyListeners(rotationMatrix, rollAngle);
	}

	public float computeRoll(float[] rotationMatrix)
	{
		// Get angles.
		SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_MINUS_Z, remappedMatrix);
		SensorManager.getOrientation(remappedMatrix, orientation);
		// getOrientation fills azimuth, pitch and roll in that order, so index 2 is roll in
		// radians.
		return orientation[2];
	}

	public static void rotateX90(float[] inOutRm)
	{
		Matrix.rotateM(inOutRm, 0, 90f, 1, 0, 0);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	public void notifyListeners(float[] orientation, float rollAngle)
	{
		for (OrientationCallback listener: listeners)
		{
			listener.onOrientationChanged(orientation, rollAngle);
		}
	}

	public void applyReference(float[] inOutRm)
	{
		// The first reading determines the reference matrix.
		if (!referenceSet)
		{
			MatrixUtils.setReference(referenceMatrix, inOutRm);
			referenceSet = true;
		}
		// multiplyMM must not write into one of its inputs, so the current matrix is copied aside
		// first; the result is current times reference.
		System.arraycopy(inOutRm, 0, remappedMatrix, 0, remappedMatrix.length);
		Matrix.multiplyMM(inOutRm, 0, remappedMatrix, 0, referenceMatrix, 0);
	}

	public void remapForDisplay(float[] inOutRm, int surfaceRotation)
	{
		final int axisX, axisY;
		switch (surfaceRotation)
		{
		case Surface.ROTATION_0:
			return;
		case Surface.ROTATION_90:
			axisX = SensorManager.AXIS_Y;
			axisY = SensorManager.AXIS_MINUS_X;
			break;
		case Surface.ROTATION_180:
			axisX = SensorManager.AXIS_MINUS_X;
			axisY = SensorManager.AXIS_MINUS_Y;
			break;
		case Surface.ROTATION_270:
			axisX = SensorManager.AXIS_MINUS_Y;
			axisY = SensorManager.AXIS_X;
			break;
		default:
			throw new IllegalStateException();
		}
		// remapCoordinateSystem needs distinct input and output arrays, hence the copy; ROTATION_0
		// skips this step and any unknown rotation value throws.
		System.arraycopy(inOutRm, 0, remappedMatrix, 0, remappedMatrix.length);
		SensorManager.remapCoordinateSystem(remappedMatrix, axisX, axisY, inOutRm);
	}
}
