/*
 * Moves progress events pushed into a PublishSubject onto a given Executor, which passes each one
 * to a ResultSink. The constructor subscribes the inner observer straight away, and that observer
 * stores its subscription handle in the outer field. dispose, onError and onComplete all release
 * that shared handle. Once it is disposed, later events pushed to the subject no longer reach the
 * sink.
 */
package app.playback2;

import io.reactivex.Observer;
import java.util.concurrent.Executor;
import io.reactivex.disposables.Disposable;

import io.reactivex.subjects.PublishSubject;

public class DownloadQueue {

  public interface ResultSink {
    void accept(SlideProgress progress);
  }


  private class QueueObserver implements Observer<Object> {

    @Override
    public void onSubscribe(Disposable disposable) {
      DownloadQueue.this.disposable = disposable;
    }

    @Override
    public void onNext(Object event) {
      // Any object that is not a SlideProgress makes this cast throw inside onNext, so producers
      // must only push SlideProgress values.
      SlideProgress progress = (SlideProgress) event;
      // The sink runs on the runner's thread, not on the thread that called onNext on the subject.
      runner.execute(()->deliver(progress));
    }

    private void deliver(SlideProgress progress) {
      handler.accept(progress);
    }

    @Override
    public void onError(Throwable throwable) {
      if (disposable != null) {
        disposable.dispose();
      }
    }

    @Override
    public void onComplete() {
      if (disposable != null) {
        disposable.dispose();
      }
    }
  }

  private final PublishSubject<Object> subject;
  private final Executor runner;
  private final ResultSink handler;
  private Disposable disposable;

  public DownloadQueue(Executor runner, ResultSink handler) {
    this.runner = runner;
    this.handler = handler;
    subject = PublishSubject.create();
    subject.subscribe(new QueueObserver());
  }

  public PublishSubject<Object> getSubject() {
    return subject;
  }

  public void dispose() {
    if (disposable != null) {
      disposable.dispose();
    }
  }

}
