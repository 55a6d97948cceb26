package app.core;

/**
 * A batch of samples a pedometer sent compressed (or its sleep data): the first sample's time
 * (UTC), the step between samples, how many batches remain, and the values.
 */
public class UpZippingData extends NotZippingInfo {
}
