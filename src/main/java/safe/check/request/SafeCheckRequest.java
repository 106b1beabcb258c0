/*
 * Wraps the safety-check endpoints as one method per action. Each method builds a fresh
 * HttpRequest for a fixed ApiUrls address and puts in its own parameters. It then adds the common
 * parameters through RequestHelper, using the inherited mContext, and runs the request with the
 * inherited getAsyncHttpTask. Results arrive only through the ResultCallback passed in, so the
 * methods return nothing and keep no state between calls. In every method the common parameters
 * are added after the call-specific ones, just before execute.
 */
package safe.check.request;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.List;
import java.util.Map;

public class SafeCheckRequest extends BaseBo{

    /**
     * The Context goes to BaseBo, which exposes it as mContext for the addCommonParams call in
     * every request below.
     */
    public SafeCheckRequest(Context mContext){
        super(mContext);
    }

    /**
     * The caller's map is passed whole as the request parameters; nothing is checked or added here
     * besides the common parameters.
     */
    public void submit(ResultCallback callback,Map<String, String> params){
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SAFE_CHECK_SUBMIT);
        httpRequest.setParams(params);
        RequestHelper.addCommonParams(httpRequest, this.mContext);
        this.getAsyncHttpTask(httpRequest, callback).execute();
    }

    public void queryById(ResultCallback callback,String idStr){
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SAFE_CHECK_QUERY_BY_ID);
        // The id is sent under the key idStr, while queryByCheckId below sends its id under
        // safeCheckId to a different address.
        httpRequest.setParam("idStr",idStr);
        RequestHelper.addCommonParams(httpRequest, this.mContext);
        this.getAsyncHttpTask(httpRequest, callback).execute();
    }

    public void queryByCheckId(ResultCallback callback,String checkId){
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SAFE_CHECK_QUERY_BY_CHECK_ID);
        httpRequest.setParam("safeCheckId",checkId);
        RequestHelper.addCommonParams(httpRequest, this.mContext);
        this.getAsyncHttpTask(httpRequest, callback).execute();
    }

    /**
     * The only request with no call-specific parameters, so the common ones are all it sends.
     */
    public void queryAll(ResultCallback callback){
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SAFE_CHECK_QUERY_ALL);
        RequestHelper.addCommonParams(httpRequest, this.mContext);
        this.getAsyncHttpTask(httpRequest, callback).execute();
    }

    public void saveCheck(ResultCallback callback,Map<String, String> params){
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SAFE_CHECK_SAVE);
        httpRequest.setParams(params);
        RequestHelper.addCommonParams(httpRequest, this.mContext);
        this.getAsyncHttpTask(httpRequest, callback).execute();
    }
    public void saveCheckWithFiles(ResultCallback callback,Map<String, String> params,List<String> fileIds,List<String> delFileIds){
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SAFE_CHECK_SAVE_WITH_FILES);
        httpRequest.setParams(params);
        // Null or empty fileIds and delFileIds are allowed: the log then prints 0 and the matching
        // loop is skipped.
        System.out.println("文件新增："+(fileIds == null ? 0 : fileIds.size()));
        if (fileIds!=null&&fileIds.size()>0)
            for (String item:fileIds){
                // addParam runs once per id under the same name, so a list of two ids yields two
                // fileIds entries rather than one joined value.
                httpRequest.addParam("fileIds",item);
                System.out.println("+++++++++++"+item);
            }
        System.out.println("文件删除："+(delFileIds == null ? 0 : delFileIds.size()));
        if (delFileIds!=null&&delFileIds.size()>0)
            for (String item:delFileIds){
                // Ids to remove go under delfileIds, with a lower-case f, unlike the fileIds key
                // above.
                httpRequest.addParam("delfileIds",item);
                System.out.println("----------"+item);
            }
        RequestHelper.addCommonParams(httpRequest, this.mContext);
        this.getAsyncHttpTask(httpRequest, callback).execute();
    }

    public void updateCheck(ResultCallback callback,Map<String, String> params){
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SAFE_CHECK_UPDATE);
        httpRequest.setParams(params);
        RequestHelper.addCommonParams(httpRequest, this.mContext);
        this.getAsyncHttpTask(httpRequest, callback).execute();
    }

    /**
     * Builds the same body as saveCheckWithFiles and differs only in the target address, so keep
     * the two in step when changing parameter keys.
     */
    public void updateCheckWithFiles(ResultCallback callback,Map<String, String> params,List<String> fileIds,List<String> delFileIds){
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SAFE_CHECK_UPDATE_WITH_FILES);
        httpRequest.setParams(params);
        System.out.println("文件新增："+(fileIds == null ? 0 : fileIds.size()));
        if (fileIds!=null&&fileIds.size()>0)
            for (String item:fileIds){
                httpRequest.addParam("fileIds",item);
                System.out.println("+++++++++++"+item);
            }
        System.out.println("文件删除："+(delFileIds == null ? 0 : delFileIds.size()));
        if (delFileIds!=null&&delFileIds.size()>0)
            for (String item:delFileIds){
                httpRequest.addParam("delfileIds",item);
                System.out.println("----------"+item);
            }
        RequestHelper.addCommonParams(httpRequest, this.mContext);
        this.getAsyncHttpTask(httpRequest, callback).execute();
    }


    public void deleteCheck(ResultCallback callback,String safeCheckId){
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SAFE_CHECK_DELETE);
        // deleteCheck sends safeCheckId, while deleteById below sends the key id, each to its own
        // address.
        httpRequest.setParam("safeCheckId",safeCheckId);
        RequestHelper.addCommonParams(httpRequest, this.mContext);
        this.getAsyncHttpTask(httpRequest, callback).execute();
    }

    public void deleteById(ResultCallback callback,String id){
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SAFE_CHECK_DELETE_BY_ID);
        httpRequest.setParam("id",id);
        RequestHelper.addCommonParams(httpRequest, this.mContext);
        this.getAsyncHttpTask(httpRequest, callback).execute();
    }

    public void queryDetail(ResultCallback callback,String safeCheckId,String id){
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SAFE_CHECK_DETAIL_QUERY);
        // Both the parent safeCheckId and the detail id are sent, the latter under
        // safeCheckDetailId.
        httpRequest.setParam("safeCheckId",safeCheckId);
        httpRequest.setParam("safeCheckDetailId",id);
        RequestHelper.addCommonParams(httpRequest, this.mContext);
        this.getAsyncHttpTask(httpRequest, callback).execute();
    }

    public void deleteDetail(ResultCallback callback,String id){
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SAFE_CHECK_DETAIL_DELETE);
        // Only the detail id is sent, under the same safeCheckDetailId key that queryDetail uses.
        httpRequest.setParam("safeCheckDetailId",id);
        RequestHelper.addCommonParams(httpRequest, this.mContext);
        this.getAsyncHttpTask(httpRequest, callback).execute();
    }

    // 整改步骤详情
    public void queryStepDetail(ResultCallback callback, String safeCheckDetailId) {
        HttpRequest request = new HttpRequest(ApiUrls.SAFE_CHECK_STEP_DETAIL);
        // Keyed by the detail id alone, with the same safeCheckDetailId key as deleteDetail.
        request.setParam("safeCheckDetailId", safeCheckDetailId);
        RequestHelper.addCommonParams(request, this.mContext);
        this.getAsyncHttpTask(request, callback).execute();
    }
}
