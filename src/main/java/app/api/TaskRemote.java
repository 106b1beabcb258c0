/*
 * Turns caller values into requests for the server's task, event, file and participant endpoints,
 * with one public method per call. Most methods hand over a whole map. Others put one id under a
 * fixed key, add each entry of an id list under a repeated attachmentId key, URL-encode
 * participant values, or attach files as a multipart part. The request method is chosen at
 * construction: calls that pass "post" ask for it, and the rest take HttpRequest's default. Most
 * methods call start() on the task from getAsyncHttpTask, eight use executeOnExecutor with
 * AsyncTask.THREAD_POOL_EXECUTOR, and the upload uses a ProgressUploadTask; the class declares no
 * fields, so calls share only the inherited mContext.
 */
package app.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import app.config.ApiUrls;
import app.http.HttpRequest;
import callback2.ProgressUploadTask;
import callback2.ResultCallback;
import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Remote calls for tasks, files and participants. Each method builds one HttpRequest for a single
 * ApiUrls endpoint, fills in the caller's values, adds the common parameters from RequestHelper
 * last, and then sends it without blocking. The result arrives only through the ResultCallback. No
 * method returns a value or throws to the caller.
 */
public class TaskRemote extends BaseBo {

    /**
     * The context goes to the BaseBo superclass. Every method below reads the inherited mContext
     * when it adds the common parameters, and getAsyncHttpTask also comes from BaseBo, because
     * neither is declared in this class.
     */
    public TaskRemote(Context context) {
        super(context);
    }

    /**
     * This is the map-only pattern used by most methods. The caller's map goes to setParams as it
     * is, and no key is checked, added or renamed here, so the caller must supply every key the
     * endpoint expects.
     */
    public void queryTaskById(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_BY_ID);
        request.setParams(params);
        // Common parameters are added after the caller's values. If a caller's key matches a
        // common one, HttpRequest and RequestHelper decide which value is sent, so callers should
        // not count on overriding a common parameter through the map.
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void submitTaskForm(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_TASK_FORM);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * This is the attachment pattern. After the map is set, each id in attachIds goes through
     * addParam under the same key attachmentId, so ids ["a1", "a2"] make two attachmentId calls in
     * list order. Here attachIds must not be null, because size() is called on it directly.
     */
    public void submitTaskWithAttachments(ResultCallback callback, Map<String, String> params, List<String> attachIds) {
        HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_TASK_WITH_ATTACHMENTS);
        request.setParams(params);
        // The size check only skips the loop for an empty list, which the for-each would skip
        // anyway. With an empty list the request carries just the map and the common parameters.
        if (attachIds.size() > 0) {
            for (String i : attachIds) {
                request.addParam("attachmentId", i);
            }
        }
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Same steps as submitTaskWithAttachments, sent to the update endpoint. The order of attachIds
     * is the order of the attachmentId entries.
     */
    public void updateTaskWithAttachments(ResultCallback callback, Map<String, String> params, List<String> attachIds) {
        HttpRequest request = new HttpRequest(ApiUrls.UPDATE_TASK_WITH_ATTACHMENTS);
        request.setParams(params);
        if (attachIds.size() > 0) {
            for (String i : attachIds) {
                request.addParam("attachmentId", i);
            }
        }
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Sends a single id under the key idStr and no caller map. queryTaskById takes a full map and
     * uses a different endpoint constant.
     */
    public void queryTaskByIdRaw(String idStr, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_BY_ID_RAW);
        request.setParam("idStr", idStr);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Saves a draft with attachments. A null attachIds is not accepted here, unlike
     * submitTaskNotesWithAttachments and submitTaskMembersWithAttachments, which check for null
     * before looping.
     */
    public void saveDraftWithAttachments(ResultCallback callback, Map<String, String> params, List<String> attachIds) {
        HttpRequest request = new HttpRequest(ApiUrls.SAVE_DRAFT_WITH_ATTACHMENTS);
        request.setParams(params);
        if (attachIds.size() > 0) {
            for (String i : attachIds) {
                request.addParam("attachmentId", i);
            }
        }
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * The review submit keeps the same order: the map first, then the attachmentId entries, then
     * the common parameters.
     */
    public void submitReviewWithAttachments(ResultCallback callback, Map<String, String> params, List<String> attachIds) {
        HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_REVIEW_WITH_ATTACHMENTS);
        request.setParams(params);
        if (attachIds.size() > 0) {
            for (String i : attachIds) {
                request.addParam("attachmentId", i);
            }
        }
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void submitApprovalWithAttachments(ResultCallback callback, Map<String, String> params, List<String> attachIds) {
        HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_APPROVAL_WITH_ATTACHMENTS);
        request.setParams(params);
        if (attachIds.size() > 0) {
            for (String i : attachIds) {
                request.addParam("attachmentId", i);
            }
        }
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void submitFeedbackWithAttachments(ResultCallback callback, Map<String, String> params, List<String> attachIds) {
        HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FEEDBACK_WITH_ATTACHMENTS);
        request.setParams(params);
        if (attachIds.size() > 0) {
            for (String i : attachIds) {
                request.addParam("attachmentId", i);
            }
        }
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Uses HttpRequest's default method. The three-argument queryTaskStatus near the end posts to
     * the same endpoint constant and adds attachment ids.
     */
    public void queryTaskStatus(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_STATUS);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryTaskSummary(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_SUMMARY);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryTaskHistory(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_HISTORY);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryTaskDetail(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_DETAIL);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryTaskComments(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_COMMENTS);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryTaskOwners(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_OWNERS);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryTaskDeadlines(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_DEADLINES);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryTaskPriorities(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_PRIORITIES);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        // This method and the seven after it, up to submitTaskNotesWithAttachments, hand the task
        // to AsyncTask.THREAD_POOL_EXECUTOR. It can then run alongside other AsyncTasks instead of
        // waiting its turn on the single serial executor that plain AsyncTask.execute() uses. The
        // start() calls elsewhere name no executor here.
        getAsyncHttpTask(request, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void queryTaskCategories(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_CATEGORIES);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void queryTaskAssignees(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_ASSIGNEES);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void queryTaskFlow(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_FLOW);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void queryTaskAttachments(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_ATTACHMENTS);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void queryTaskProgress(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_PROGRESS);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads from ApiUrls.TASK_NOTES, the same constant that submitTaskNotesWithAttachments sends
     * to. The two differ only in the attachmentId entries the latter adds.
     */
    public void queryTaskNotes(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.TASK_NOTES);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void submitTaskNotesWithAttachments(ResultCallback callback, Map<String, String> params, List<String> attachIds) {
        HttpRequest request = new HttpRequest(ApiUrls.TASK_NOTES);
        request.setParams(params);
        // The null check lets a caller pass null to mean no attachments. The request then carries
        // only the map and the common parameters, the same as with an empty list.
        if (attachIds != null && attachIds.size() > 0) {
            for (String i : attachIds) {
                request.addParam("attachmentId", i);
            }
        }
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * From here on the methods go back to start() instead of the thread pool executor.
     */
    public void queryTaskRecords(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_RECORDS);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryTaskMembers(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_MEMBERS);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Like submitTaskNotesWithAttachments, this method accepts a null or an empty attachIds, and
     * both add no attachmentId entries.
     */
    public void submitTaskMembersWithAttachments(ResultCallback callback, Map<String, String> params, List<String> attachIds) {
        HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_TASK_MEMBERS_WITH_ATTACHMENTS);
        request.setParams(params);
        if (attachIds != null && attachIds.size() > 0) {
            for (String i : attachIds) {
                request.addParam("attachmentId", i);
            }
        }
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Sends only the fileId key. queryFileInfo further down sends the same key to a different
     * endpoint constant and takes its arguments in the opposite order.
     */
    public void queryFileById(ResultCallback callback, String fileId) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_FILE_BY_ID);
        request.setParam("fileId", fileId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryTaskExtras(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_EXTRAS);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * On the upload path, the whole file list goes in as one part named files through putPart, not
     * as form entries. The map and the common parameters are still set around it in the usual
     * order.
     */
    public void uploadTaskFiles(ResultCallback callback, Map<String, String> params, List<File> files) {
        HttpRequest request = new HttpRequest(ApiUrls.UPLOAD_TASK_FILES);
        request.setParams(params);
        request.putPart("files", files);
        RequestHelper.addCommonParams(request, mContext);

        // The upload does not go through getAsyncHttpTask. A ProgressUploadTask is built from the
        // same request and callback and started with execute() rather than start(). The request is
        // complete before the task is created.
        ProgressUploadTask task = new ProgressUploadTask(request, callback);
        task.execute();
    }

    public void queryTaskLinks(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_LINKS);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryTaskTags(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_TAGS);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void postTaskCreate(Map<String, String> params, ResultCallback callback) {
        // The second argument "post" selects the request method. Methods built with the
        // one-argument constructor use whatever HttpRequest chooses by default.
        HttpRequest request = new HttpRequest(ApiUrls.POST_TASK_CREATE, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts only the taskId key. postTaskCancelByPost sends the same key to the separate
     * POST_TASK_CANCEL_BY_POST constant.
     */
    public void postTaskCancel(String taskId, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.POST_TASK_CANCEL, "post");
        request.setParam("taskId", taskId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void postTaskUpdate(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.POST_TASK_UPDATE, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void postTaskTransfer(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.POST_TASK_TRANSFER, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void postTaskClose(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.POST_TASK_CLOSE, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Every post-prefixed method from postTaskCreate to postTaskReopen passes "post". The later
     * group that starts with postTaskRestore does not.
     */
    public void postTaskReopen(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.POST_TASK_REOPEN, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryTaskTimeline(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_TIMELINE);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryTaskSchedule(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_SCHEDULE);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * This overloads queryTaskByType(String, ResultCallback) further down. With the callback
     * first, the string goes under typeValue to QUERY_TASK_BY_TYPE. With the string first, it goes
     * under taskId to HC_TASK_DETAIL, so swapping the argument order changes both the endpoint and
     * the key.
     */
    public void queryTaskByType(ResultCallback callback, String typeValue) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_BY_TYPE);
        request.setParam("typeValue", typeValue);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryTaskSettings(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_SETTINGS);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * NewApi lint warnings are silenced for this whole method. Values are URL-encoded with UTF-8
     * before setParam, so for example "a b&c" becomes "a+b%26c".
     */
    @SuppressLint("NewApi")
    public void submitParticipantInfo(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_PARTICIPANT_INFO);
        // The try is needed because URLEncoder.encode(String, String) declares
        // UnsupportedEncodingException. The catch takes any Exception, so the first failure skips
        // the remaining setParam calls but does not stop the send.
        try {
            System.out.println("aaa:" + Base64.encodeToString("aaa".getBytes(), Base64.DEFAULT));
            // Each value is read from the caller's map under a fixed key. If "participant" is
            // missing, get returns null and encode fails on it. participantUrl is already set by
            // then, participantParam is never set, and the request still goes out after the catch.
            request.setParam("participantUrl", URLEncoder.encode(params.get("participantUrl"), "UTF-8"));
            request.setParam("participant", URLEncoder.encode(params.get("participant"), "UTF-8"));
            request.setParam("participantParam", URLEncoder.encode(params.get("participantParam"), "UTF-8"));
        } catch (Exception e) {
            // The exception is only printed. The callback gets no separate signal that values were
            // left out, only whatever the server returns for the partial request.
            e.printStackTrace();
        }
        // Common parameters are added outside the try, so they are present even when encoding
        // stopped early.
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryTaskCounter(ResultCallback callback, String taskId) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_COUNTER);
        request.setParam("taskId", taskId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Each attribute is encoded on its own and added under the repeated key attributes, so ["x y",
     * "z"] gives "x+y" and then "z", in list order, after participantUrl.
     */
    public void submitParticipantAttributes(ResultCallback callback, String participantUrl, List<String> attributes) {
        HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_PARTICIPANT_ATTRIBUTES);
        try {
            request.setParam("participantUrl", URLEncoder.encode(participantUrl, "UTF-8"));
            // A null attributes list makes the for-each throw inside the try, so it is caught like
            // an encoding failure. Attributes encoded before a failure stay on the request, and
            // the ones after it are dropped.
            for (String attr : attributes) {
                request.addParam("attributes", URLEncoder.encode(attr, "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryTaskAccess(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_ACCESS);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryTaskLog(ResultCallback callback, String taskId) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_LOG);
        request.setParam("taskId", taskId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryTaskApprovers(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_APPROVERS);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void postTaskCancelByPost(String taskId, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.POST_TASK_CANCEL_BY_POST, "post");
        request.setParam("taskId", taskId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * This is the single-id variant. The three-argument overload near the end posts a map and
     * attachment ids to the same QUERY_TASK_SUMMARY_BY_ID constant, while queryTaskSummaryByTaskId
     * uses another constant.
     */
    public void queryTaskSummaryById(ResultCallback callback, String taskId) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_SUMMARY_BY_ID);
        request.setParam("taskId", taskId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryTaskHeaders(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_HEADERS);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryTaskOptions(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_OPTIONS);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryTaskAssets(ResultCallback callback, String taskId) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_ASSETS);
        request.setParam("taskId", taskId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryTaskResults(ResultCallback callback, String taskId) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_RESULTS);
        request.setParam("taskId", taskId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryTaskFilters(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_FILTERS);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Takes taskId before the callback, the reverse of queryTaskLog and queryTaskResults, which
     * send the same key.
     */
    public void queryTaskSteps(String taskId, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_STEPS);
        request.setParam("taskId", taskId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Sends no caller values, so the request holds only the common parameters. queryTaskParent and
     * queryTaskChildren have the same shape.
     */
    public void queryTaskRoot(ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_ROOT);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryTaskParent(ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_PARENT);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void submitTaskContent(ResultCallback callback, String content) {
        HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_TASK_CONTENT);
        // The key string is sent exactly as written, so any change to it changes what the endpoint
        // receives.
        request.setParam("conetnet", content);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void submitTaskSuggestion(ResultCallback callback, String suggestId) {
        HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_TASK_SUGGESTION);
        request.setParam("suggestId", suggestId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryTaskChildren(ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_CHILDREN);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryTaskReports(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_REPORTS);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Despite the post prefix, this uses the one-argument constructor, so the request method is
     * HttpRequest's default, not an explicit "post". The same holds for postTaskAssign,
     * postTaskReject, postTaskHold, postTaskResume and postTaskSave.
     */
    public void postTaskRestore(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.TASK_RESTORE);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * 任务的可用操作按钮编码（data.itemList 中的 buttonCode），按 taskId 查询。
     */
    public void postTaskRestore(String taskId, ResultCallback callback) {
        // Overload resolution picks this version when the first argument is a String. A bare null
        // literal matches both postTaskRestore overloads, because neither Map nor String is more
        // specific, so it does not compile without a cast.
        HttpRequest request = new HttpRequest(ApiUrls.TASK_BUTTON_CODE_LIST);
        request.setParam("taskId", taskId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * 任务详情（含上报、核实、核查、处理各环节的附件），按 taskId 查询。
     */
    public void queryTaskByType(String taskId, ResultCallback callback) {
        // Reached only when taskId comes before the callback. See the other queryTaskByType
        // overload above for how the argument order splits the two.
        HttpRequest request = new HttpRequest(ApiUrls.HC_TASK_DETAIL);
        request.setParam("taskId", taskId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void postTaskAssign(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.TASK_ASSIGN);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void postTaskReject(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.TASK_REJECT);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Sends taskId to QUERY_TASK_SUMMARY_BY_TASK_ID, a constant separate from the one
     * queryTaskSummaryById uses.
     */
    public void queryTaskSummaryByTaskId(ResultCallback callback, String taskId) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_SUMMARY_BY_TASK_ID);
        request.setParam("taskId", taskId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void postTaskHold(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.TASK_HOLD);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Takes fileId and then the callback, the reverse of queryFileById, and sends to its own
     * endpoint constant.
     */
    public void queryFileInfo(String fileId, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_FILE_INFO);
        request.setParam("fileId", fileId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void postTaskResume(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.TASK_RESUME);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void postTaskSave(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.TASK_SAVE);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Sends supplements in the usual order, map first and then attachmentId entries, using the
     * default request method. attachIds must not be null, because size() is called on it.
     */
    public void submitTaskSupplements(ResultCallback callback, Map<String, String> params, List<String> attachIds) {
        HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_TASK_SUPPLEMENTS);
        request.setParams(params);
        if (attachIds.size() > 0) {
            for (String i : attachIds) {
                request.addParam("attachmentId", i);
            }
        }
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    // 以下接口的地址见 ApiUrls 中同名常量
    public void closeEvent(ResultCallback callback, Map<String, String> params, List<String> attachIds) {
        // From closeEvent to the end of the class, every method passes "post".
        HttpRequest request = new HttpRequest(ApiUrls.CLOSE_EVENT, "post");
        request.setParams(params);
        // These loops have no size or null check. An empty list adds nothing, and attachIds must
        // not be null. The same holds for the report, save and three-argument query methods
        // further down.
        for (String id : attachIds) {
            request.addParam("attachmentId", id);
        }
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void closeExistingEvent(ResultCallback callback, Map<String, String> params, List<String> attachIds) {
        HttpRequest request = new HttpRequest(ApiUrls.CLOSE_EXISTING_EVENT, "post");
        request.setParams(params);
        for (String id : attachIds) {
            request.addParam("attachmentId", id);
        }
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * A map-only post with no attachment list, unlike the two close-event methods above.
     */
    public void closeStep(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.CLOSE_STEP, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void deleteEvent(String eventId, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.DELETE_EVENT, "post");
        // The caller's id goes to setParam unchanged, with nothing here checking whether it is
        // empty.
        request.setParam("eventId", eventId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void getEventList(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.GET_EVENT_LIST, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Takes a single taskId rather than a map, and uses the same key as queryTaskNotices below.
     */
    public void getNextSteps(ResultCallback callback, String taskId) {
        HttpRequest request = new HttpRequest(ApiUrls.GET_NEXT_STEPS, "post");
        request.setParam("taskId", taskId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void getPreprocessList(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.GET_PREPROCESS_LIST, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void loadInitData(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.LOAD_INIT_DATA, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void loadNextNodeHandlers(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.LOAD_NEXT_NODE_HANDLERS, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void loadNextNodeOrg(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.LOAD_NEXT_NODE_ORG, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void loadSmsContent(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.LOAD_SMS_CONTENT, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Submits a draft by post. saveDraftWithAttachments near the top uses the default method and
     * carries attachment ids.
     */
    public void postTaskSubmitDraft(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.POST_TASK_SUBMIT_DRAFT, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryLikeEvents(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_LIKE_EVENTS, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryNewTaskFlow(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_NEW_TASK_FLOW, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryTaskNotices(ResultCallback callback, String taskId) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_NOTICES, "post");
        request.setParam("taskId", taskId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * reportEvent, reportExistingEvent, saveEvent and saveExistingEvent share this body with
     * different constants: the map first, then one attachmentId per id in list order.
     */
    public void reportEvent(ResultCallback callback, Map<String, String> params, List<String> attachIds) {
        HttpRequest request = new HttpRequest(ApiUrls.REPORT_EVENT, "post");
        request.setParams(params);
        for (String id : attachIds) {
            request.addParam("attachmentId", id);
        }
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void reportExistingEvent(ResultCallback callback, Map<String, String> params, List<String> attachIds) {
        HttpRequest request = new HttpRequest(ApiUrls.REPORT_EXISTING_EVENT, "post");
        request.setParams(params);
        for (String id : attachIds) {
            request.addParam("attachmentId", id);
        }
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Takes the map before the callback, as the postTask methods do, while its neighbours take the
     * callback first.
     */
    public void revokeTask(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.REVOKE_TASK, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void saveEvent(ResultCallback callback, Map<String, String> params, List<String> attachIds) {
        HttpRequest request = new HttpRequest(ApiUrls.SAVE_EVENT, "post");
        request.setParams(params);
        for (String id : attachIds) {
            request.addParam("attachmentId", id);
        }
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void saveExistingEvent(ResultCallback callback, Map<String, String> params, List<String> attachIds) {
        HttpRequest request = new HttpRequest(ApiUrls.SAVE_EXISTING_EVENT, "post");
        request.setParams(params);
        for (String id : attachIds) {
            request.addParam("attachmentId", id);
        }
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * The message values come entirely from the caller's map, and nothing here builds or checks
     * them.
     */
    public void sendSms(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.SEND_SMS, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void submitCloseCase(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_CLOSE_CASE, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void submitHandle(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_HANDLE, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts to SUBMIT_TASK. submitTaskForm near the top uses a different constant and the default
     * method.
     */
    public void submitTask(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_TASK, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void submitTaskReply(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_TASK_REPLY, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * As queryTaskStatus, with each attachment id sent as an attachmentId entry.
     */
    public void queryTaskStatus(ResultCallback callback, Map<String, String> params, List<String> attachIds) {
        // Unlike the two-argument queryTaskStatus, this one passes "post" and has no size or null
        // guard, so attachIds must not be null.
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_STATUS, "post");
        request.setParams(params);
        for (String id : attachIds) {
            request.addParam("attachmentId", id);
        }
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * As queryTaskSummaryById, for the form parameters and attachment ids of a task.
     */
    public void queryTaskSummaryById(ResultCallback callback, Map<String, String> params, List<String> attachIds) {
        // Posts where the single-id overload uses the default method. It sends the caller's map
        // and attachmentId entries instead of a taskId key.
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_TASK_SUMMARY_BY_ID, "post");
        request.setParams(params);
        for (String id : attachIds) {
            request.addParam("attachmentId", id);
        }
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }
}
