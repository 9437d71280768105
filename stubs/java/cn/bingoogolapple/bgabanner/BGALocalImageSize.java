// Stand-in for BGABanner's BGALocalImageSize (cn.bingoogolapple.bgabanner): the size limits for
// decoding local guide images. The app passes null, so images are decoded at full size.
package cn.bingoogolapple.bgabanner;

/**
 * No fields, unlike BGABanner's size limits.
 */
public class BGALocalImageSize {
}
