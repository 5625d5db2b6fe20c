package cn.velvotor.fragment;

/**
 * The timer's tick on the UI thread: shows how long until the next draw.
 */
class DrawFragment$2$1 implements Runnable {
    final DrawFragment$2 task;

    DrawFragment$2$1(DrawFragment$2 task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.showNextDrawTime();
    }
}
