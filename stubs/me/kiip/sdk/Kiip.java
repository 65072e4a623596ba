package me.kiip.sdk;

/**
 * Plain stand-in for the Kiip reward service, which is not rebuilt here. A saved moment never earns
 * a reward: the callback always finishes with no poptart.
 */
public class Kiip {

    private static final Kiip INSTANCE = new Kiip();

    public static Kiip getInstance() {
        return INSTANCE;
    }

    public void saveMoment(String momentId, Callback callback) {
        callback.onFinished(this, null);
    }

    public interface Callback {
        void onFailed(Kiip kiip, Exception exception);

        void onFinished(Kiip kiip, Poptart poptart);
    }
}
