package app.playback2;

import reactive.Observer;
import reactive.Runner;
import reactive.Source;
import disposables.Disposable;

import io.reactivex.subjects.PublishSubject;

public class DownloadQueue {

  public interface ResultSink {
    void accept(SlideProgress progress);
  }


  private class QueueObserver implements Observer {

    @Override
    public void onSubscribe(Disposable disposable) {
      DownloadQueue.this.disposable = disposable;
    }

    @Override
    public void onNext(Object event) {
      SlideProgress progress = (SlideProgress) event;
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
  private final Runner runner;
  private final ResultSink handler;
  private Disposable disposable;

  public DownloadQueue(Runner runner, ResultSink handler) {
    this.runner = runner;
    this.handler = handler;
    subject = PublishSubject.create();
    ((Source) subject).subscribe(new QueueObserver());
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
