/*
 * Runs submitted tasks on background threads, sorted into five queues by each item's task type.
 * The single shared instance starts its worker threads on the first submit: six for logs, nine for
 * the default queue, nine for image downloads, and one each for image uploads and text/html. A
 * submit adds the item to its queue under that queue's lock and wakes one waiting worker. Each
 * worker takes items from the front, so the log, image and text/html queues are taken in arrival
 * order. The default queue inserts at the front, so its newest item runs first. Tasks run outside
 * the queue lock.
 */
package com.dalvarel.MyConveyor.core;

import java.util.Vector;

/**
 * 这是一个task流水线处理者,这是一个单例,生成所有的流水线对象
 * </p>它定义了5条流水线,分别是 defaultQueue 默认的
 * </p>imageDownloadQueue 图片下载流水线
 * </p>imageUploadQueue 图片上传流水线
 * </p>textHtmlQueue 文本输出流水线
 * </p>logQueue 日志流水线,即 TaskType.TASK_LOG
 * </p>提交任务的时候由提交的TaskItem所声明的{@link com.dalvarel.MyConveyor.core.TaskType}
 * 来确定把任务放到哪一个队列中去执行
 */
public class TaskConveyor implements Conveyor {
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static final Conveyor INSTANCE = new TaskConveyor();
    private static final Object LOCK = new Object();
    private final Vector<TaskItem> defaultQueue = new Vector<TaskItem>();
    private final Vector<TaskItem> imageDownloadQueue = new Vector<TaskItem>();
    private final Vector<TaskItem> imageUploadQueue = new Vector<TaskItem>();
    // 文字流水线 需要做大量文字输出的时候的队列
    private final Vector<TaskItem> textHtmlQueue = new Vector<TaskItem>();
    //日志打印流水线
    private final Vector<TaskItem> logQueue = new Vector<TaskItem>();

    private TaskWorker[] defaultWorkers = null;
    private TaskWorker[] imageDownloadWorkers = null;
    private TaskWorker logWorkers[]=null;
    private TaskWorker imageUploadWorker = null;
    private TaskWorker textHtmlWorker=null;

    private TaskConveyor() {

    }

    public static Conveyor getInstance() {
    	return INSTANCE;
    }

    /**
     * 开启流水线,根据不同workers数量不同，6=log,9=default,9=imageDownload
     */
    private void startWorkers() {
    	if(logWorkers==null){
            logWorkers=new TaskWorker[6];
            for (int i = 0; i < logWorkers.length; i++) {
            	logWorkers[i] = new TaskWorker(logQueue);
            	logWorkers[i].start();
            }
        }
        if (defaultWorkers == null) {
            defaultWorkers = new TaskWorker[9];
            for (int i = 0; i < defaultWorkers.length; i++) {
                defaultWorkers[i] = new TaskWorker(defaultQueue);
                defaultWorkers[i].start();
            }
        }
        if (imageDownloadWorkers == null) {
        	imageDownloadWorkers = new TaskWorker[9];
            for (int i = 0; i <imageDownloadWorkers.length; i++) {
            	imageDownloadWorkers[i] = new TaskWorker(imageDownloadQueue);
            	imageDownloadWorkers[i].setPriority(Thread.NORM_PRIORITY);
            	imageDownloadWorkers[i].start();
            }
        }
        if (imageUploadWorker == null) {
            imageUploadWorker = new TaskWorker(imageUploadQueue);
            imageUploadWorker.start();
        }
        if (textHtmlWorker == null) {
        	textHtmlWorker = new TaskWorker(textHtmlQueue);
        	textHtmlWorker.start();
        }
    }


    public void submit(TaskItem taskItem) {
    	
    	// Every submit enters this block, but the null checks inside startWorkers make later calls
    	// do nothing; holding the instance lock keeps two first submits from both starting a pool.
    	synchronized (this) {
    		//提交第一个任务的时候先开启流水线处理
            startWorkers();
        }
    	 // Types are compared by identity, so each type matches only its own constant; any type
    	 // not listed here, including null, falls to the default queue.
    	 if(TaskType.TASK_LOG==taskItem.getTaskType()){
    		 synchronized (logQueue) {
    			 logQueue.addElement(taskItem);
    			 // notify wakes one worker waiting on this queue; the lock must be held here, or
    			 // notify throws IllegalMonitorStateException.
    			 logQueue.notify();
             }
         }else if (TaskType.TASK_IMG_DOWNLOAD==taskItem.getTaskType()) {
            synchronized (imageDownloadQueue) {
            	imageDownloadQueue.addElement(taskItem);
            	imageDownloadQueue.notify();
            }
        } else if (TaskType.TASK_IMG_UPLOAD==taskItem.getTaskType()) {
            synchronized (imageUploadQueue) {
            	imageUploadQueue.addElement(taskItem);
            	imageUploadQueue.notify();
            }
        }else if (TaskType.TASK_TEXT_HTML==taskItem.getTaskType()) {
        	synchronized (textHtmlQueue) {
        		textHtmlQueue.addElement(taskItem);
        		textHtmlQueue.notify();
            }
        } 
    	else {
            synchronized (defaultQueue) {
            	// Inserting at index 0 while workers take from index 0 makes this queue last-in,
            	// first-out: submitting A then B with no worker free runs B first.
            	defaultQueue.insertElementAt(taskItem, 0);
            	defaultQueue.notify();
            }
        }
    }

    /**
     * a task worker
     */
    static class TaskWorker extends Thread {

        private Vector<TaskItem> queue = null;

        protected boolean running = true;

        protected boolean stopRequested = false;

        public TaskWorker(Vector<TaskItem> queue) {
            this.queue = queue;
            setPriority(NORM_PRIORITY);
        }

       
        public void run() {
            TaskItem taskItem = null;

            while (running||stopRequested) {

                // The size check, the wait and the removal all happen under the queue lock, so two
                // workers never take the same item.
                synchronized (queue) {
                    if (queue.size() <= 0) {
                        if (stopRequested) {
                        	stopRequested = false;
                            return;
                        }
                        try {
                            // wait releases the lock until a submit notifies; continue then
                            // rechecks the size, since another worker may have taken the item
                            // first.
                            queue.wait();
                            continue;
                        } catch (InterruptedException e) {
                        }
                    } else {
                        taskItem = queue.firstElement();
                        queue.removeElementAt(0);
                    }
                }

                // run the task
                if (taskItem != null) {
                    // The task runs outside the lock so other workers can take items meanwhile. A
                    // runtime exception thrown here is caught so this worker keeps serving the queue.
                    try {
                        taskItem.getTask().onTask();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }
}
