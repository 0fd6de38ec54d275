// Stand-in for cafe.adriel.androidaudioconverter.callback.ILoadCallback: result of loading the converter.
package cafe.adriel.androidaudioconverter.callback;

public interface ILoadCallback {

    void onSuccess();

    void onFailure(Exception error);
}
