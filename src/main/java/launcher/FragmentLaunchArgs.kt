package launcher

/**
 * The shared case-indexed function of the course screens, under the name the course details screen
 * imports (case 5: a stats entry opens QuestionReviewActivity on the tagged list).
 */
typealias FragmentLaunchArgs = ui.lambdas.FragmentLaunchArgs
