/*
 * Shows the outcome of a WeChat Pay request. init creates the IWXAPI and passes the launching
 * intent to handleIntent, which calls back into onResp; onNewIntent does the same for later
 * intents. onResp stores the error code and sets the result text. For a successful "服务购买" payment
 * it finishes Serve_PayActivity.activity with result 666 and opens Order_PayResultActivity. The
 * back button, after a successful "充值" payment, finishes My_RechargeActivity.activity with result
 * 666 before closing this screen.
 */
package com.lordevia.customer.wxapi

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.ui.My_RechargeActivity
import com.lordevia.customer.ui.Order_PayResultActivity
import com.lordevia.customer.ui.Serve_PayActivity
import com.lordevia.customer.utils.Httputils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotterknife.bindView

class WXPayEntryActivity : BaseActivity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI
    private val back : ImageView by bindView(R.id.back)
    private val titleView : TextView by bindView(R.id.title)
    private val text : TextView by bindView(R.id.text)
    /**
     * 666 is not ERR_OK, so the back button's recharge branch is skipped until onResp stores a
     * real code.
     */
    private var code = 666
    lateinit var activity: AppCompatActivity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pay_result)
        // Kept as the context for the Intent built in onResp.
        activity = this
        ButterKnife.bind(this)
        init()
    }

    private fun init() {
        back.setOnClickListener {
            // Needs both a successful code and Httputils.payinto set to "充值".
            if (code == BaseResp.ErrCode.ERR_OK && Httputils.payinto == "充值" ) {
                My_RechargeActivity.activity.setResult(666)
                My_RechargeActivity.activity.finish()
            }
            finish()
        }
        titleView.text = "支付结果"
        //创建微信API实例
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID)
        //收到微信返回消息
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the newest intent. api must already exist from init.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    //微信发来的请求，不做处理
    override fun onReq(req: BaseReq) {

    }

    override fun onResp(resp: BaseResp) {
        this.code = resp.errCode
        // Any other error code leaves the text unchanged.
        when (resp.errCode){
            BaseResp.ErrCode.ERR_OK -> {
                text.text = "支付成功"
                if (
                    Httputils.payinto == "服务购买"
                ) {
                    Serve_PayActivity.activity.setResult(666)
                    Serve_PayActivity.activity.finish()
                    // The result screen is started before this activity finishes.
                    startActivity(Intent(activity, Order_PayResultActivity::class.java))
                    finish()
                }
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                text.text = "用户取消"
            }
            BaseResp.ErrCode.ERR_COMM -> {
                text.text = "支付失败"
            }
        }
    }
}
